/*
 * Summarises one game for the black and white players, with names, icons, levels, result and flags
 * all set through the constructor.
 */
package com.pellatro.goplay.bean

class ManualBean constructor(
    var gameId: Int,
    var blackUid: Int,
    var whiteUid: Int,
    var blackIcon: String,
    var whiteIcon: String,
    var result: String,
    var gameTimeStr: String,
    var blackNickname: String,
    var whiteNickname: String,
    var blackLevelName: String,
    var whiteLevelName: String,
    var userGameResult: Int,
    var gameType: Int,
    var greatWinType: String,
    var existReviewRecord: Boolean,
    var reviewRecordId: String,
    var reviewRecordIsNew: Boolean,
    var whiteIsMaster: Boolean,
    var blackIsMaster: Boolean,
    var reviewStatus: String
) {
    /**
     * These three fields start empty and are only filled by assignment after construction.
     */
    var ruleName: String = ""
    var ruleDesc: String = ""
    var sgf: String = ""
}
