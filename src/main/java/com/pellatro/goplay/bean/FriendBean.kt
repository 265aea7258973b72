/*
 * Holds one record's mutable fields; status and flag values such as isGuidance and isNew are plain
 * Ints, unchecked here.
 */
package com.pellatro.goplay.bean

class FriendBean(
    var icon: String,
    var uid: Int,
    var goPlayLevel: String,
    var levelName: String,
    var nickName: String,
    var onlineStatus: Int,
    var playerStatus: Int,
    var isGuidance: Int,
    var gameId: Int,
    var guidanceRoomId: Int,
    var isNew: Int
) {
}
