/*
 * Loads one page of class listings for a product type and passes the server's result straight to
 * the view.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.ClassResBean
import com.pellatro.goplay.ui.activity.contract.IClassCenterContract
import com.pellatro.goplay.ui.activity.model.ClassCenterModel

class ClassCenterPresenter : BasePresenter<IClassCenterContract.Model, IClassCenterContract.View>(),
    IClassCenterContract.Presenter {

    override fun createModel(): IClassCenterContract.Model {
        return ClassCenterModel()
    }

    fun getClassList(type: Int, pageNum: Int) {
        // The page size is fixed at 9, and pageNo is passed through as given, so the caller tracks
        // which page comes next.
        val params = hashMapOf<String, Any>("productType" to type, "pageNo" to pageNum, "pageSize" to 9)
        model.getClass(params, object : MvpNetCallback<ClassResBean>(view, true) {
            // The parameter is declared non-null here, so the result goes to view.getClass without
            // the null check used in the other presenters.
            override fun onExcute(response: ClassResBean) {
                view.getClass(response)
            }
        })
    }
}
