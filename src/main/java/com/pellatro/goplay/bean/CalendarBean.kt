package com.pellatro.goplay.bean

/**
 *description 月历数据
 */
class CalendarBean(
    var hasOnBoardInfo:Boolean,var userAwardVOList:List<CalendarRewardBean>,var userGameDayStatDTOList:List<CalendarDataBean>
)
