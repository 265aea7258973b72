package com.pellatro.goplay.bean

//是否可以中奖结果
class WinResultBean(
    var isWin: Int, //是否中奖
    var gameId: Int,
)
