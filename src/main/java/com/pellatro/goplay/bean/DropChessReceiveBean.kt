/*
 * Holds one received move: color, column, row, pass flag, game id, hash and both force-counting
 * switches.
 */
package com.pellatro.goplay.bean

/**
 * Nothing here checks that col and row fall within a range.
 */
class DropChessReceiveBean(
    var color: String, var col: Int, var row: Int, var isPass: Boolean,
    var gameId: Int, var zobristHash: String, var currentPlayer: String, var blackForceCountingSwitch: Boolean, var whiteForceCountingSwitch: Boolean) {
}
