package com.pellatro.goplay.bean

/**
 * 房间设置
 */
class GameSettingBean(
    var size: Int,
    var komi: String,
    var rule: String,
    var config: String,
    var type: Int,
    // 是否AI对弈
    var isAi: Int,
    // 和棋提醒步骤
    var tieNotifyStep: Int,
    // 和棋倒数时长
    var tieStepCount: Int,
    // 数子最低手数
    var scoreMinStep: Int,
    // 强制数子最低手数
    var forceScoreMinStep: Int,
    // 胜利目数
    var victoryEatNum: Int,
    // 形势判断步数
    var allowSituationAnalysisStep: Int
)
