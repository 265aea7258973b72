package com.pellatro.goplay.bean

/**
 *description 月历数据
 */
class CalendarDataBean(
    var day:String,var tieCount:Int,var victoryCount:Int,var failCount:Int,var greatWinType:String
)
