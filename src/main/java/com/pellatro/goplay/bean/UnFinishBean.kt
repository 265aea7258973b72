package com.pellatro.goplay.bean

/**
 * isNew is false while a game is unfinished. source: 1 room, 2 guide room; roomId is that room's id.
 */
class UnFinishBean(
    var isNew: Boolean,
    var gameId: Int,
    var source: Int,
    var roomId: Int
)
