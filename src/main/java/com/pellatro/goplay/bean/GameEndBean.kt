package com.pellatro.goplay.bean

/**
 * result: 0 void, 1 black wins, 2 white wins, 3 draw. matchType 1 is a challenge game.
 * settle is changed in place when the settlement is shown in two stages.
 */
class GameEndBean(
    var result: Int,
    var isTeacherDecision: Boolean,
    var matchType: Int,
    var settle: SettleBean,
    var missions: List<MissionBean>
)
