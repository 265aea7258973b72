package com.pellatro.goplay.bean

/**
 *@function 加入引导房返回实体
 */
class JoinGuideRoomBean(
    var isMaster: Boolean,
    var isContinueUser: Boolean,
    //房间ID
    var roomId: Int,
    //等待位置
    var queuePosition: Int,
    var queueStatus: Int,
    //当前游戏ID
    var currentGameId: Int,
    //对弈状态
    var gameStatus: Int,
    var gameRecords: List<PlayingGameBean>
    )
