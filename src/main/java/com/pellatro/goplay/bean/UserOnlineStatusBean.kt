/*
 * Snapshot of one game's online state: each colour's remaining offline count and online flag,
 * whether each side has already chosen offline, and who moves next.
 */
package com.pellatro.goplay.bean

class UserOnlineStatusBean (
    var gameId: Int,//游戏id
    var whiteOffline: Int,//白方当前脱机剩余次数
    var blackOffline: Int,//黑方当前脱机剩余次数
    var whiteOnline: Boolean,//白方是否在线
    var blackOnline: Boolean,//黑方是否在线
    var whiteOfflineModify: Boolean,//白方是否已选择脱机/修改，true表示已经选择了，这时候不可再修改。false代表没选择，可以选择
    var blackOfflineModify: Boolean,//黑方是否已选择脱机/修改，true表示已经选择了，这时候不可再修改。false代表没选择，可以选择
    var currentPlayer: String//当前走棋方
    )
