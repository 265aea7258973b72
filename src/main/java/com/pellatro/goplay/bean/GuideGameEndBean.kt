package com.pellatro.goplay.bean

/**
 * Holds eight mutable properties, nesting a SettleBean and a ManualBean alongside scalar values.
 */
class GuideGameEndBean(
    var result: Int,
    var gameId: Int,
    var roomId: Int,
    var gameRE: String,
    var settle: SettleBean,
    var isSurrender: Boolean,
    var isTeacherDecision: Boolean,
    var gameResult: ManualBean
) {}
