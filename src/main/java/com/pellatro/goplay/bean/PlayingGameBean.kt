/*
 * Mutable summary of a game: ids, status, and each side's name and icon.
 */
package com.pellatro.goplay.bean

class PlayingGameBean(
    var roomId: Int,
    var gameId: Int,
    var status: Int,
    var blackIcon: String,
    var whiteIcon: String,
    var blackNickname: String,
    var whiteNickname: String,
    var queuesortStatus: Int
)
