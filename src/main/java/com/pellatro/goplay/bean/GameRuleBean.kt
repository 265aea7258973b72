/*
 * Holds a game's rule values as mutable properties; gameEatNum is text, and all the others are
 * integers.
 */
package com.pellatro.goplay.bean

class GameRuleBean(
    var gameSize: Int,
    var gameType: Int,
    var gameEatNum: String,
    var gamePlentyTime: Int,
    var gamePeriodLength: Int,
    var gamePeriodCount: Int,
    var gamePlayerChoose: Int,
    var gameHandicapType: Int,
    var gameKomiType: Int
)
