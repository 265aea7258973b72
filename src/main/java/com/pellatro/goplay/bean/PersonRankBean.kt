package com.pellatro.goplay.bean

/**
 * Win rates are Strings; showGame is a 0/1 Int flag, not a Boolean.
 */
class PersonRankBean(
    var totalWinRate: String, // 胜率
    var twentyWinRate: String, // 胜率
    var showGame: Int, //  是否同时显示两个棋力等级，0 不显示，1 显示
    var tenReviewList: List<WinResultBean>
)
