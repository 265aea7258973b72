/*
 * Callback contract for a live game connection. Each method takes one kind of game event, usually
 * as an already-parsed bean. The events cover moves, undo, timing, chat, scoring, several endings,
 * opponent status, continuing play and review. An implementer must handle every event, since the
 * interface supplies no default bodies.
 */
package com.pellatro.goplay.socket

import com.pellatro.goplay.bean.ChatMessageBean
import com.pellatro.goplay.bean.DianmuResult
import com.pellatro.goplay.bean.DropChessReceiveBean
import com.pellatro.goplay.bean.DropChessResultBean
import com.pellatro.goplay.bean.FriendGameEndBean
import com.pellatro.goplay.bean.GameEndBean
import com.pellatro.goplay.bean.GameInitBean
import com.pellatro.goplay.bean.GameRegretBean
import com.pellatro.goplay.bean.GuideGameEndBean
import com.pellatro.goplay.bean.OperateBean
import com.pellatro.goplay.bean.ReviewOperateBean
import com.pellatro.goplay.bean.RoomNotificationBean
import com.pellatro.goplay.bean.SituationResultBean
import com.pellatro.goplay.bean.TimeSyncBean
import com.pellatro.goplay.bean.UserOnlineStatusBean

interface GoSocketListener {
    fun dianmuResult(dianmuResult: DianmuResult)
    fun gameInit(gameInitBean: GameInitBean)
    fun situationResult(gameEnd: SituationResultBean)
    fun dropChess(dropchessBean: DropChessResultBean)
    fun receiveChess(dropChessReceiveBean: DropChessReceiveBean)
    fun backLastStep()
    fun operateNotification(operateBean: OperateBean)
    fun gameEnd(gameEnd: GameEndBean)
    /**
     * The time arrives as a bare Int; the interface fixes no unit.
     */
    fun showTimeOutTime(time: Int)
    fun receiveChatMessage(messageList: List<ChatMessageBean>)
    fun timeSync(timeSync: TimeSyncBean)
    fun gameRegret(gameRegretBean: GameRegretBean)
    fun guideGameEnd(guideGameEnd: GuideGameEndBean)
    /**
     * Both friend-game endings carry the same bean type; only the method called tells them apart.
     */
    fun friendGameEnd(friendGameEndBean: FriendGameEndBean)
    fun friendCenterGameEnd(friendGameEndBean: FriendGameEndBean)
    fun userOnlineStatus(statusBean: UserOnlineStatusBean)
    fun requestGameContinue(bean: RoomNotificationBean)
    /**
     * These two events carry no payload; the call itself is the whole message.
     */
    fun friendLeave()
    fun refuseContinue()
    fun startNewGame(gameId: Int)
    fun reviewOperate(reviewOperateBean: ReviewOperateBean)
    fun reviewFinish(gameId: Int)
    /**
     * Games and users are identified only by Int ids here.
     */
    fun startGameReview(gameId:Int,toUserId:Int)
    fun delayDrop(delayTime:Int)
}
