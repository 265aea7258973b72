package com.pellatro.goplay.bean

/**
 * Holds an Int, a Boolean and two BoardBean references as mutable properties.
 */
class HomeBoardAwardBean(
    var userId: Int,
    var hasUnSettleBoard: Boolean,
    var monthBoardSettleInfo: BoardBean,
    var weekBoardSettleInfo: BoardBean,
) {}
