package com.pellatro.goplay.bean

/**
 * One offline level of an area; id is sent back as outDuan.
 */
class LevelBean(
    var id: Int,
    var name: String
)
