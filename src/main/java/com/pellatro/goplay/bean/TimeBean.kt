/*
 * Mutable state of one clock: seconds, period settings and pause flag; TimeSyncBean holds two.
 */
package com.pellatro.goplay.bean

class TimeBean(
    var seconds: Int,
    var plentyTime:Int,
    var period:Int,
    var periodLength:Int,
    var periodCount:Int,
    var pause:Boolean,
)
