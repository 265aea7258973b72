/*
 * Holds a game's icons, result and review fields; ruleName, ruleDesc and sgf default to empty
 * strings.
 */
package com.pellatro.goplay.bean

class ManualVideoBean(
    var gameId: Int,
    var blackUserIcon: String,
    var whiteUserIcon: String,
    var isSelfBlack: String,
    var gameResult: Int,
    var gameTime: String,
    var reviewId: String,
    var reviewImg: String
) {
    var ruleName:String = ""
    var ruleDesc:String = ""
    var sgf:String = ""
}
