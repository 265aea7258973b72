/*
 * Groups the state of one game in mutable, non-null properties: ids and status codes, the game
 * record with its hash, settings, both players, chat, result, review state and timeout notice.
 */
package com.pellatro.goplay.bean

class GameInitBean(
    var currentPlayer: String,
    var userColor: String,
    var gameId: Int,
    var ruleName: String,
    var blockType: Int,
    var type: Int,
    var status: Int,
    var gameStatus: Int,
    var resume: Int,
    var sgf: String,
    var zobristHash: String,
    var gameSetting: GameSettingBean,
    var blackPlayer: PlayInfoBean,
    var whitePlayer: PlayInfoBean,
    // 消息
    var messages: List<ChatMessageBean>,
    // 胜负结果
    var gameResult: ManualBean,
    // 复盘信息
    var reviewRecordResp: ReviewStatusBean,
    var moveTimeOutNotify: TimeOutTipBean
)
