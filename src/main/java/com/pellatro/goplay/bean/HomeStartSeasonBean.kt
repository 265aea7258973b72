package com.pellatro.goplay.bean

/**
 * Holds an Int, a Boolean and two NewBoardBean references, and its class body is empty.
 */
class HomeStartSeasonBean(
    var userId: Int,
    var hasNewBoard: Boolean,
    var newMonthBoard: NewBoardBean,
    var newWeekBoard: NewBoardBean
) {


}
