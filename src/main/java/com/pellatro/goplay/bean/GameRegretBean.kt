/*
 * Carries capture counts, the game id, the retracting user's id, and the record text with its
 * hash.
 */
package com.pellatro.goplay.bean

class GameRegretBean(
    var blackCapture: Int,
    var writeCapture: Int,
    var gameId: Int,
    var retractUid: Int,
    var sgf: String,
    var zobristHash: String
)
