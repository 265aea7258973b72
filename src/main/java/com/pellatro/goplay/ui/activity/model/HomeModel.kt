/*
 * Supplies the home screen's data requests. Each method takes a parameter map and a callback, gets
 * an observable from the NetService singleton, and hands it to the inherited excuteObserver
 * together with a Gson Type for the expected reply. The map is passed through unchanged as the
 * request parameters. No fields are kept, so the methods can be called in any order and any number
 * of times. The TypeToken in each method is the only link between an endpoint and its bean class.
 */
package com.pellatro.goplay.ui.activity.model

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.m.BaseModel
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
import com.pellatro.goplay.network.NetService
import com.pellatro.goplay.network.http.INetCallback
import com.pellatro.goplay.ui.activity.contract.IHomeContract

/**
 * Implements IHomeContract.Model on top of BaseModel. Callers reach these endpoints only through
 * the overrides below, which share no state.
 */
class HomeModel : BaseModel(), IHomeContract.Model {

    override fun getRank(map: Map<String, Any>, callback: INetCallback<RankBean>?) {
        val observable = NetService.getInstance().getHomeRank(map)
        // The anonymous TypeToken subclass records RankBean as a runtime Type. If the bean here
        // changes without the callback's type parameter changing too, the Type given to
        // excuteObserver and the type the callback expects fall out of step.
        excuteObserver(observable, object : TypeToken<RankBean>() {}.type, callback)
    }

    override fun getBoardAward(map: Map<String, Any>, callback: INetCallback<HomeBoardAwardBean>?) {
        val observable = NetService.getInstance().getHomeBoardAward(map)
        excuteObserver(observable, object : TypeToken<HomeBoardAwardBean>() {}.type, callback)
    }

    override fun getSeasonStart(map: Map<String, Any>, callback: INetCallback<HomeStartSeasonBean>?) {
        // The contract name and the service name differ here: getSeasonStart is served by
        // NetService.getNewSeason.
        val observable = NetService.getInstance().getNewSeason(map)
        excuteObserver(observable, object : TypeToken<HomeStartSeasonBean>() {}.type, callback)
    }

    /**
     * Unlike getRank, this callback is declared non-null, so Kotlin rejects a null argument at the
     * call site.
     */
    override fun getHomeVideo(map: Map<String, Any>, callback: INetCallback<List<VideoItemBean>>) {
        val observable = NetService.getInstance().homeVideo(map)
        // List replies need TypeToken because a class literal would erase to a plain List, while
        // the anonymous subclass keeps VideoItemBean as the element type in the Type passed on.
        excuteObserver(observable, object : TypeToken<List<VideoItemBean>>() {}.type, callback)
    }

    override fun getHomePop(map: Map<String, Any>, callback: INetCallback<List<HomePopBean>>) {
        val observable = NetService.getInstance().homePop(map)
        // As with the video list, the element type HomePopBean survives only through the TypeToken
        // subclass.
        excuteObserver(observable, object : TypeToken<List<HomePopBean>>() {}.type, callback)
    }

    override fun getOnlineNum(map: Map<String, Any>, callback: INetCallback<OnlineNumBean>?) {
        val observable = NetService.getInstance().getOnlineNum(map)
        excuteObserver(observable, object : TypeToken<OnlineNumBean>() {}.type, callback)
    }

    override fun getMissions(map: Map<String, Any>, callback: INetCallback<MissionResponse>) {
        val observable = NetService.getInstance().getMission(map)
        excuteObserver(observable, object : TypeToken<MissionResponse>() {}.type, callback)
    }

    override fun hasHistoryRoom(map: Map<String, Any>, callback: INetCallback<HomeRoomInfo>) {
        // Although the name reads like a yes-or-no check, it calls NetService.hasRoom and delivers
        // a HomeRoomInfo object, not a Boolean.
        val observable = NetService.getInstance().hasRoom(map)
        excuteObserver(observable, object : TypeToken<HomeRoomInfo>() {}.type, callback)
    }

    override fun leaveRoom(map: Map<String, Any>, callback: INetCallback<RoomBean>) {
        // The reply is typed as RoomBean and arrives through a non-null callback.
        val observable = NetService.getInstance().leaveRoom(map)
        excuteObserver(observable, object : TypeToken<RoomBean>() {}.type, callback)
    }

    override fun getTimeLimit(map: Map<String, Any>, callback: INetCallback<TimeLimitShowBean>) {
        val observable = NetService.getInstance().getLimitTimePop(map)
        excuteObserver(observable, object : TypeToken<TimeLimitShowBean>() {}.type, callback)
    }

    override fun getCourseInfo(map: Map<String, Any>,callback: INetCallback<GetCourseInfoBean>) {
        val observable = NetService.getInstance().getCourseInfo(map)
        excuteObserver(observable, object : TypeToken<GetCourseInfoBean>() {}.type, callback)
    }

    override fun getFriendNew(map: Map<String, Any>,callback: INetCallback<FriendNewBean>) {
        val observable = NetService.getInstance().getHomeFriendNew(map)
        excuteObserver(observable, object : TypeToken<FriendNewBean>() {}.type, callback)
    }

    override fun getMedalNewBean(map: Map<String, Any>,callback: INetCallback<MedalNewBean>) {
        val observable = NetService.getInstance().getNewMedal(map)
        excuteObserver(observable, object : TypeToken<MedalNewBean>() {}.type, callback)
    }

    override fun getConfig(map: Map<String, Any>, callback: INetCallback<UpdateDataBean>?) {
        // The config reply is typed as UpdateDataBean, and the signature allows the callback to be
        // null.
        val observable = NetService.getInstance().getConfig(map)
        excuteObserver(observable, object : TypeToken<UpdateDataBean>() {}.type, callback)
    }

    override fun getCareer(map: Map<String, Any>, callback: INetCallback<CareerInfoBean>?) {
        val observable = NetService.getInstance().getCareer(map)
        excuteObserver(observable, object : TypeToken<CareerInfoBean>() {}.type, callback)
    }

    override fun getRankTitle(map: Map<String, Any>, callback: INetCallback<RankTitleBean>?) {
        val observable = NetService.getInstance().getRankTitle(map)
        excuteObserver(observable, object : TypeToken<RankTitleBean>() {}.type, callback)
    }

    override fun getNewReviewVideo(map: Map<String, Any>, callback: INetCallback<NewReviewBean>?) {
        val observable = NetService.getInstance().getNewReviewVideo(map)
        excuteObserver(observable, object : TypeToken<NewReviewBean>() {}.type, callback)
    }

    override fun getUnFinishChildGame(map: Map<String, Any>, callback: INetCallback<MatchStatusBean>?) {
        // This method is served by hasUnFinishChildGame and its reply is a MatchStatusBean.
        // getUnFinishGame below uses UnFinishBean instead, so one callback type cannot serve both
        // methods.
        val observable = NetService.getInstance().hasUnFinishChildGame(map)
        excuteObserver(observable, object : TypeToken<MatchStatusBean>() {}.type, callback)
    }

    override fun getUnFinishGame(map: Map<String, Any>, callback: INetCallback<UnFinishBean>?) {
        // Served by NetService.hasUnFinishGame, with its reply read as UnFinishBean.
        val observable = NetService.getInstance().hasUnFinishGame(map)
        excuteObserver(observable, object : TypeToken<UnFinishBean>() {}.type, callback)
    }
}
