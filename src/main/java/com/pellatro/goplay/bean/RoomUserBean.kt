/*
 * Plain mutable holder of one room user's details, including a mutable PlayRecordBean list; as a
 * non-data class, instances compare by identity.
 */
package com.pellatro.goplay.bean

class RoomUserBean(
    var userName: String,
    var userId: Int,
    var status: Int,
    var gameId: Int,
    var isGuidance: Int,
    var guidanceRoomId: Int,
    var levelName:String,
    var statusStr :String,
    var firstLevelName:String,
    var rankNum:Int,
    var isTea:Int,
    var records:MutableList<PlayRecordBean>,
)
