/*
 * Carries a join result: a status code, a master flag and the room.
 */
package com.pellatro.goplay.bean

class JoinRoomBean(status: Int, isMaster: Boolean, room: RoomBean) {
    var status: Int = status
    var isMaster: Boolean = isMaster
    var room: RoomBean = room
}
