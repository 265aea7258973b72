/*
 * Sets out the level-setting contract for rank lists, level matching, the city list, the modify
 * check and level confirmation. Each of its five Model requests pairs by result type with one View
 * method. Every request takes a map whose values may be null.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.CanModifyBean
import com.pellatro.goplay.bean.CityBean
import com.pellatro.goplay.bean.LevelBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.network.http.INetCallback

interface ISetLevelContract {
  interface Model : IModel {
        fun getDuanList(map: Map<String, Any?>, callback: INetCallback<List<LevelBean>>?)

        /**
         * matchLevel and confirmLevel both return LevelDetailBean, and each result goes to its own
         * View method.
         */
        fun matchLevel(map: Map<String, Any?>, callback: INetCallback<LevelDetailBean>?)

        fun getCityList(map: Map<String, Any?>, callback: INetCallback<List<CityBean>>?)

        /**
         * The callback is non-nullable here, while the other four may be null.
         */
        fun canModify(map: Map<String, Any?>, callback: INetCallback<CanModifyBean>)

        fun confirmLevel(map: Map<String, Any?>, callback: INetCallback<LevelDetailBean>?)
    }

  interface View : IView {
        fun getDuanListSuccess(duanList: List<LevelBean>)

        fun matchLevelSuccess(data: LevelDetailBean)

        fun getCityListSuccess(cityList: List<CityBean>)

        fun canModifyData(data: CanModifyBean)

        fun confirmLevelSuccess(data: LevelDetailBean)
    }

  interface Presenter : IPresenter<View>

}
