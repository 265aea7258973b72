/*
 * Declares the home screen's MVP surface: nineteen Model requests, each taking a parameter map and
 * an INetCallback, and twenty View methods that receive results. Most requests pair with a View
 * method of the same result type, for example getBoardAward with getHomeBoardAwardSuccess and
 * getSeasonStart with getHomeNewSeasonSuccess. Some do not line up one to one: getNewReviewVideo
 * yields a NewReviewBean while hasNewReviewVideo takes nothing. leaveRoom and getUnFinishChildGame
 * have no View method that takes a RoomBean or a MatchStatusBean. Callbacks are nullable on some
 * requests and required on others.
 */
package com.pellatro.goplay.ui.activity.contract

import com.pellatro.goplay.base.framework.m.IModel
import com.pellatro.goplay.base.framework.p.IPresenter
import com.pellatro.goplay.base.framework.v.IView
import com.pellatro.goplay.bean.CareerInfoBean
import com.pellatro.goplay.bean.FriendNewBean
import com.pellatro.goplay.bean.GetCourseInfoBean
import com.pellatro.goplay.bean.HomeBoardAwardBean
import com.pellatro.goplay.bean.HomePopBean
import com.pellatro.goplay.bean.HomeRoomInfo
import com.pellatro.goplay.bean.HomeStartSeasonBean
import com.pellatro.goplay.bean.MatchStatusBean
import com.pellatro.goplay.bean.MedalNewBean
import com.pellatro.goplay.bean.MissionResponse
import com.pellatro.goplay.bean.NewReviewBean
import com.pellatro.goplay.bean.OnlineNumBean
import com.pellatro.goplay.bean.RankBean
import com.pellatro.goplay.bean.RankTitleBean
import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.bean.TimeLimitShowBean
import com.pellatro.goplay.bean.UnFinishBean
import com.pellatro.goplay.bean.UpdateDataBean
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.network.http.INetCallback

interface IHomeContract {
    interface View : IView {
        fun getHomeBoardAwardSuccess(rankBean: HomeBoardAwardBean)
        fun getHomeNewSeasonSuccess(rankBean: HomeStartSeasonBean)
        fun getCareerSuccess(careerInfo: CareerInfoBean)
        fun getRankSuccess(rankBean: RankBean)
        fun getRankTitleSuccess(rankTitleBean: RankTitleBean)
        /**
         * Takes only a Boolean, and no Model request here returns one directly.
         */
        fun showPersonDot(show:Boolean)
        fun hasNewReviewVideo()
        fun hasRoom(homeRoomInfo: HomeRoomInfo)
        fun hasUnFinishGame(unFinishBean: UnFinishBean)
        fun getConfigSuccess(updateDataBean: UpdateDataBean)
        fun getTimeLimitPop(timeLimit: TimeLimitShowBean)
        fun getCourseInfoSuccess(getCourseInfoBean: GetCourseInfoBean)
        fun showFriendNew(friendNewBean: FriendNewBean)
        fun showNewMedal(medalNewBean: MedalNewBean)
        fun showHomeVideo(show:List<VideoItemBean>)
        fun showHomePop(show: List<HomePopBean>)
        fun getOnlineNumSuccess(num: OnlineNumBean)
        /**
         * Receives a plain String rather than a bean, and no Model request here yields a String.
         */
        fun showStopService(info: String)
        fun getMissionSuccess(mission: MissionResponse)
        /**
         * Takes two Ints, gameType and matchType, and no Model request in this contract returns
         * them.
         */
        fun matchGame(gameType: Int, matchType: Int)
    }

    interface Presenter : IPresenter<View> {

    }

    interface Model : IModel {
        fun getBoardAward(map: Map<String, Any>, callback: INetCallback<HomeBoardAwardBean>?)
        fun getCareer(map: Map<String, Any>, callback: INetCallback<CareerInfoBean>?)
        fun getRank(map: Map<String, Any>, callback: INetCallback<RankBean>?)
        fun getRankTitle(map: Map<String, Any>, callback: INetCallback<RankTitleBean>?)
        fun getNewReviewVideo(map: Map<String, Any>, callback: INetCallback<NewReviewBean>?)
        /**
         * Its HomeRoomInfo result matches the View's hasRoom, and the callback is non-null.
         */
        fun hasHistoryRoom(map: Map<String, Any>, callback: INetCallback<HomeRoomInfo>)
        fun leaveRoom(map: Map<String, Any>, callback: INetCallback<RoomBean>)
        fun getUnFinishGame(map: Map<String, Any>, callback: INetCallback<UnFinishBean>?)
        /**
         * Yields a MatchStatusBean, unlike getUnFinishGame, whose UnFinishBean matches
         * hasUnFinishGame.
         */
        fun getUnFinishChildGame(map: Map<String, Any>, callback: INetCallback<MatchStatusBean>?)
        fun getConfig(map: Map<String, Any>, callback: INetCallback<UpdateDataBean>?)
        fun getTimeLimit(map: Map<String, Any>, callback: INetCallback<TimeLimitShowBean>)
        fun getCourseInfo(map: Map<String, Any>, callback: INetCallback<GetCourseInfoBean>)
        fun getSeasonStart(map: Map<String, Any>, callback: INetCallback<HomeStartSeasonBean>?)
        fun getFriendNew(map: Map<String, Any>, callback: INetCallback<FriendNewBean>)
        fun getMedalNewBean(map: Map<String, Any>, callback: INetCallback<MedalNewBean>)
        /**
         * This list result, like getHomePop's below, matches the List parameter of showHomeVideo
         * and showHomePop.
         */
        fun getHomeVideo(map: Map<String, Any>, callback: INetCallback<List<VideoItemBean>>)
        fun getHomePop(map: Map<String, Any>, callback: INetCallback<List<HomePopBean>>)
        fun getOnlineNum(map: Map<String, Any>, callback: INetCallback<OnlineNumBean>?)
        fun getMissions(map: Map<String, Any>, callback: INetCallback<MissionResponse>)
    }
}
