/*
 * Holds mutable values with no logic; col and row are stored beside isPass, and nothing checks
 * them against each other.
 */
package com.pellatro.goplay.bean

class DropChessResultBean(
    var msgId: String,
    var zobristHash: String,
    var currentPlayer: String,
    var color: String,
    var gameId: Int,
    var col: Int,
    var row: Int,
    var isPass: Boolean,
    var blackForceCountingSwitch: Boolean,
    var whiteForceCountingSwitch: Boolean,
)
