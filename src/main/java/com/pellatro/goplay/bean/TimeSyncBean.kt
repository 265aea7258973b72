/*
 * Pairs black and white TimeBean clocks with the gameId they belong to.
 */
package com.pellatro.goplay.bean

class TimeSyncBean(
    var blackTimer: TimeBean,
    var whiteTimer: TimeBean,
    var gameId: Int,
)
