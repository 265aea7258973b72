package com.pellatro.goplay.bean

/**
 * One page of the hall's player list. pages is 0 when the list is empty.
 */
class RoomUserResponseBean(
    var pages: Int,
    var current: Int,
    var records: MutableList<RoomUserBean>
)
