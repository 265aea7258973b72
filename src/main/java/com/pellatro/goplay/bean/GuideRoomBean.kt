package com.pellatro.goplay.bean

/**
 * Holds seven mutable properties, four String, two Int and one Boolean, with no logic.
 */
class GuideRoomBean(
    var roomId: Int,
    var icon: String,
    var nickname: String,
    var roomName: String,
    var hasGuidanceCount: Boolean,
    var sort: Int,
    var createTime: String
) {}
