/*
 * Mutable record of one room and game, holding numeric and text status fields and a PlayInfoBean
 * for each side.
 */
package com.pellatro.goplay.bean

class PlayRecordBean(
    var roomName: String,
    var guidanceRoomId: Int,
    var gameId: Int,
    var source: Int,
    var sourceStr: String,
    var levelName: String,
    var goPlayLevelCode: String,
    var roomStatusStr: String,
    var hallGameStatusStr: String,
    var roomStatus: Int,
    var hallGameStatus: Int,
    var blackPlayer: PlayInfoBean,
    var whitePlayer: PlayInfoBean
)
