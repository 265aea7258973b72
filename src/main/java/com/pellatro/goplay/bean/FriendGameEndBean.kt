/*
 * Holds mutable end-of-game values, including a MissionBean list and three Boolean flags.
 */
package com.pellatro.goplay.bean

class FriendGameEndBean(
    var gameId: Int, var result: Int, var isSurrender: Boolean,
    var isTeacherDecision: Boolean, var missions: List<MissionBean>,
    var roomId: Int, var otherPlayerOnline: Boolean
) {
}
