/*
 * Drives the home screen by sending requests through the model and passing each result to the
 * view, in most methods after a null check. Some methods chain calls. hasUnFinishGame can fall
 * through to hasRoom, which either routes to a history room or checks the clipboard and then loads
 * course info. canMatch checks for unfinished games, then runs a per-game-type check, and starts
 * matching and loads rank titles only when that check passes. lastMatchType is the one piece of
 * shared state: canMatch writes it and leaveRoom posts it. getMedalData skips the model, calls
 * NetUtils directly, and reduces the medal boards to one flag for the view.
 */
package com.pellatro.goplay.ui.activity.presenter

import android.os.Message
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.CareerInfoBean
import com.pellatro.goplay.bean.GetCourseInfoBean
import com.pellatro.goplay.bean.HomeBoardAwardBean
import com.pellatro.goplay.bean.HomePopBean
import com.pellatro.goplay.bean.HomeRoomInfo
import com.pellatro.goplay.bean.HomeStartSeasonBean
import com.pellatro.goplay.bean.MatchStatusBean
import com.pellatro.goplay.bean.MedalBoardBean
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
import com.pellatro.goplay.bean.FriendNewBean
import com.pellatro.goplay.manager.CheckClipBoardManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IHomeContract
import com.pellatro.goplay.ui.activity.model.HomeModel
import com.pellatro.goplay.utils.ConfigUtils
import org.greenrobot.eventbus.EventBus

class HomePresenter : BasePresenter<IHomeContract.Model, IHomeContract.View>(),
    IHomeContract.Presenter {

    /**
     * Holds the gameType, not the matchType, from the most recent canMatch call. It starts at 0,
     * so leaveRoom with afterMatch true before any canMatch posts 0.
     */
    var lastMatchType = 0

    /**
     * Supplies the HomeModel that every request in this class goes through, except the one in
     * getMedalData.
     */
    override fun createModel(): IHomeContract.Model {
        return HomeModel()
    }

    fun hasUnFinishGame() {
        model.getUnFinishGame(HashMap(),
            object : MvpNetCallback<UnFinishBean>(view, false) {
                override fun onExcute(data: UnFinishBean?) {
                    // A null response does nothing. When isNew is true the chain moves on to
                    // hasRoom, and when it is false the bean goes to the view as an unfinished
                    // game.
                    if (data != null) {
                        if (data.isNew) {
                            hasRoom()
                        } else {
                            view.hasUnFinishGame(data)
                        }
                    }
                }
            })
    }

    fun getHomePop() {
        model.getHomePop(HashMap(),
            object : MvpNetCallback<List<HomePopBean>>(view, false) {
                // The list is typed non-null and goes to the view unchecked. getHomeVideo,
                // getLimitPop and getMission do the same.
                override fun onExcute(data: List<HomePopBean>) {
                    view.showHomePop(data)
                }
            })
    }

    fun getHomeVideo() {
        model.getHomeVideo(HashMap(),
            object : MvpNetCallback<List<VideoItemBean>>(view, false) {
                override fun onExcute(data: List<VideoItemBean>) {
                    view.showHomeVideo(data)
                }
            })
    }
    fun leaveRoom(roomId: Int, afterMatch: Boolean) {
        val params = mutableMapOf<String, Any>("roomId" to roomId)
        model.leaveRoom(params, object : MvpNetCallback<RoomBean>(view, true) {
            override fun onExcute(data: RoomBean) {
                // When afterMatch is false, leaving the room has no visible effect here beyond the
                // request itself.
                if (afterMatch) {
                    // Broadcast the last match type so matching can resume after leaving
                    val message = Message.obtain()
                    // Subscribers tell this Message apart by what == 203 and read obj as an Int.
                    // Changing either value silently breaks those receivers.
                    message.what = 203
                    message.obj = lastMatchType
                    EventBus.getDefault().post(message)
                }
            }
        })
    }

    fun hasRoom() {
        model.hasHistoryRoom(HashMap(),
            object : MvpNetCallback<HomeRoomInfo>(view, false) {
                override fun onExcute(data: HomeRoomInfo?) {
                    if (data != null) {
                        // Order matters in the else branch: the clipboard check runs before the
                        // course-info request, and both are skipped whenever a history room
                        // exists.
                        if (data.hasHistory) {
                            showRoomDialog(data)
                        } else {
                            CheckClipBoardManager.getInstance().check()
                            getCourseInfo()
                        }
                    }
                }
            })
    }

    fun getCourseInfo() {
        // Under a store check no request is made, so the view never receives getCourseInfoSuccess.
        if (ConfigUtils.isStoreCheck()) {
            return
        }
        model.getCourseInfo(HashMap(),
            object : MvpNetCallback<GetCourseInfoBean>(view, false) {
                override fun onExcute(data: GetCourseInfoBean) {
                    view.getCourseInfoSuccess(data)
                }
            })
    }

    fun canMatch(gameType: Int, matchType: Int) {
        // This is set before the request, so it changes even if the request fails or matching is
        // later refused.
        lastMatchType = gameType
        model.getUnFinishGame(HashMap(),
            object : MvpNetCallback<UnFinishBean>(view, false) {
                override fun onExcute(data: UnFinishBean?) {
                    if (data != null) {
                        // Same isNew branching as hasUnFinishGame. Here, though, the follow-up is
                        // the per-game-type check instead of hasRoom.
                        if (data.isNew) {
                            val params =
                                hashMapOf<String, Any>("gameType" to gameType)
                            // The inner callback's data shadows the outer UnFinishBean. Inside
                            // this block, data always means the MatchStatusBean.
                            model.getUnFinishChildGame(params,
                                object : MvpNetCallback<MatchStatusBean>(view, true) {
                                    override fun onExcute(data: MatchStatusBean?) {
                                        if (data != null) {
                                            // stopServer wins over every other field, so flag and
                                            // type are ignored while the server is stopped.
                                            if (data.stopServer) {
                                                view.showStopService(data.stopServerTime)
                                            } else {
                                                if (!data.flag) {
                                                    // Type 0 only toasts the server text and type 1
                                                    // routes to the history room. Any other type is
                                                    // dropped silently. For example, flag false with
                                                    // type 2 gives the user no feedback.
                                                    when (data.type) {
                                                        0 -> {
                                                            ToastUtils.showShort(
                                                                data.info
                                                            )
                                                        }
                                                        1 -> {
                                                            showRoomDialog(data.historyRoom)
                                                        }
                                                        else -> {
                                                        }
                                                    }
                                                } else {
                                                    // matchGame runs before the rank-title request is
                                                    // sent, so the view starts matching without waiting
                                                    // for rank titles. Both calls get the same gameType
                                                    // and matchType.
                                                    view.matchGame(
                                                        gameType,
                                                        matchType
                                                    )
                                                    getRankTitle(
                                                        gameType,
                                                        matchType
                                                    )
                                                }
                                            }
                                        }
                                    }
                                })
                        } else {
                            view.hasUnFinishGame(data)
                        }
                    }
                }
            })
    }

    /**
     * Despite the name, no dialog is shown here; the method navigates straight away. Room type 1
     * opens /app/room and type 2 opens /app/guide/game, each with the roomId. Any other roomType
     * does nothing.
     */
    fun showRoomDialog(historyRoomBean: HomeRoomInfo) {
        when (historyRoomBean.roomType) {
            1 -> {
                val param1 = mutableMapOf<String, Any>("roomId" to historyRoomBean.roomId)
                LightRouter.navigation("/app/room", param1)
            }
            2 -> {
                val param2 = mutableMapOf<String, Any>("roomId" to historyRoomBean.roomId)
                LightRouter.navigation("/app/guide/game", param2)
            }
        }
    }


    fun hasNewReviewVideo() {
        model.getNewReviewVideo(HashMap(),
            object : MvpNetCallback<NewReviewBean>(view, false) {
                override fun onExcute(data: NewReviewBean?) {
                    if (data != null) {
                        // The view is told only when hasNewReview is true. No call is made for
                        // false, so the view never receives a reset from here.
                        if (data.hasNewReview) {
                            view.hasNewReviewVideo()
                        }
                    }
                }
            })
    }

    fun getConfig() {
        model.getConfig(HashMap(),
            object : MvpNetCallback<UpdateDataBean>(view, false) {
                override fun onExcute(data: UpdateDataBean?) {
                    if (data != null) {
                        view.getConfigSuccess(data)
                    }
                }
            })
    }


    /**
     * Besides direct use, this runs from canMatch after a successful match check, with the same
     * two arguments.
     */
    fun getRankTitle(gameType: Int, matchType: Int) {
        val params = hashMapOf<String, Any>(
            "gameType" to gameType,
            "matchType" to matchType
        )
        model.getRankTitle(params,
            object : MvpNetCallback<RankTitleBean>(view, false) {
                override fun onExcute(data: RankTitleBean?) {
                    if (data != null) {
                        view.getRankTitleSuccess(data)
                    }
                }
            })
    }

    fun getCareer() {
        model.getCareer(HashMap(),
            object : MvpNetCallback<CareerInfoBean>(view, false) {
                override fun onExcute(data: CareerInfoBean?) {
                    if (data != null) {
                        view.getCareerSuccess(data)
                    }
                }
            })
    }

    fun getHomeRank(boardType: Int) {
        // boardType is passed to the server unchanged; this class does not check its range.
        val params = hashMapOf<String, Any>("boardType" to boardType)
        model.getRank(params,
            object : MvpNetCallback<RankBean>(view, false) {
                override fun onExcute(data: RankBean?) {
                    if (data != null) {
                        view.getRankSuccess(data)
                    }
                }
            })
    }


    fun getHomeBoardAward() {
        model.getBoardAward(HashMap(),
            object : MvpNetCallback<HomeBoardAwardBean>(view, false) {
                override fun onExcute(data: HomeBoardAwardBean?) {
                    if (data != null) {
                        view.getHomeBoardAwardSuccess(data)
                    }
                }
            })
    }

    fun getLimitPop() {
        model.getTimeLimit(HashMap(),
            object : MvpNetCallback<TimeLimitShowBean>(view, false) {
                override fun onExcute(data: TimeLimitShowBean) {
                    view.getTimeLimitPop(data)
                }
            })
    }

    fun getNewSeason() {
        model.getSeasonStart(
            HashMap(),
            object : MvpNetCallback<HomeStartSeasonBean>(view, false) {
                override fun onExcute(data: HomeStartSeasonBean?) {
                    if (data != null) {
                        view.getHomeNewSeasonSuccess(data)
                        // The new-medal request goes out only after a non-null season response,
                        // and only after the view has shown it. A null season response skips both.
                        getNewMedal()
                    }
                }
            })
    }

    fun getOnlineNum() {
        model.getOnlineNum(HashMap(),
            object : MvpNetCallback<OnlineNumBean>(view, false) {
                override fun onExcute(data: OnlineNumBean?) {
                    if (data != null) {
                        view.getOnlineNumSuccess(data)
                    }
                }
            })
    }

    fun getFriendNew() {
        model.getFriendNew(HashMap(),
            object : MvpNetCallback<FriendNewBean>(view, false) {
                override fun onExcute(data: FriendNewBean?) {
                    if (data != null) {
                        view.showFriendNew(data)
                    }
                }
            })
    }

    /**
     * Besides direct use, this runs from getNewSeason.
     */
    fun getNewMedal() {
        model.getMedalNewBean(HashMap(),
            object : MvpNetCallback<MedalNewBean>(view, false) {
                override fun onExcute(data: MedalNewBean?) {
                    if (data != null) {
                        view.showNewMedal(data)
                    }
                }
            })
    }

    fun getMission() {
        model.getMissions(HashMap(),
            object : MvpNetCallback<MissionResponse>(view, false) {
                override fun onExcute(data: MissionResponse) {
                    view.getMissionSuccess(data)
                }
            })
    }

    fun getMedalData() {
        val params = mutableMapOf<String, Any>()
        // Asks for the current user's own medal list by sending their own id as otherUserId.
        params["otherUserId"] = UserManager.getInstance().id
        // The TypeToken passed last gives NetUtils the generic List<MedalBoardBean> type at
        // runtime, which a plain class reference cannot carry.
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/medal/list/MYSELF",
            params,
            object : MyNetCallBack<List<MedalBoardBean>>() {
                override fun onPreLoad() {

                }

                override fun onExcute(data: List<MedalBoardBean>) {
                    // result is true if any medal on any board has hasNewMedal == 1. For boards
                    // [[0,0],[0,1]] the second board sets it to true. An empty list, or boards
                    // with no medals, leave it false, which clears the dot. The loops do not stop
                    // at the first match, but the outcome is the same.
                    var result = false
                    for (boardBean in data) {
                        val medals = boardBean.medals
                        for (medal in medals) {
                            if (medal.hasNewMedal == 1) {
                                result = true
                            }
                        }
                    }
                    view.showPersonDot(result)
                }

                override fun onError(netError: NetError): Boolean {
                    return super.onError(netError)
                }
            },
            object : TypeToken<List<MedalBoardBean>>() {
            }.type
        )
    }

}
