package com.pellatro.goplay.bean

/**
 * Holds three Int and two Boolean mutable properties, with no methods.
 */
class HomeRoomInfo(
    var roomId: Int,
    var hasHistory: Boolean,
    var isMaster: Boolean,
    var roomType: Int,
    var roleType: Int
) {}
