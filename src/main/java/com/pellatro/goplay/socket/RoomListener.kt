/*
 * Callback for room lobby events: joining, acknowledgement, removal, chat, game start and leaving.
 */
package com.pellatro.goplay.socket

import com.pellatro.goplay.bean.RoomBean
import com.pellatro.goplay.bean.RoomChatBean
import com.pellatro.goplay.bean.RoomStatusBean

interface RoomListener {
    /**
     * The join status arrives as a raw Int code.
     */
    fun joinRoomStatus(status: Int)
    fun ACK(roomBean: RoomBean)
    fun kickOut(statusBean: RoomStatusBean)
    fun receiveMsg(message: RoomChatBean)
    fun startGame(gameId: Int)
    fun leaveRoomSuccess()
}
