package com.pellatro.goplay.bean

/**
 * One page of the hall's game list. pages is 0 when the list is empty.
 */
class RoomResponseBean(
    var total: Int,
    var pages: Int,
    var current: Int,
    var records: MutableList<PlayRecordBean>
)
