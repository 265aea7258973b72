package com.pellatro.goplay.bean

/**
 * Holds one Boolean and three Int mutable properties, all set through the constructor.
 */
class GuideGameStartBean(var isMaster: Boolean, var roomId: Int, var gameId: Int, var toUserId: Int) {}
