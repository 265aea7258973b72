/*
 * Holds a user's profile as mutable properties: a token, identity, level and duan data, decorative
 * image and colour strings, and several Int status flags.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

/**
 * Being Serializable lets the whole profile go through Java serialization; each constructor
 * property is a String or Int, and both serialize.
 */
class UserBean (

    var token:String,
    var userId: Int,
    var age: String,
    var gender: Int,
    var isBindWechat: Int,
    var userChangedLevel: Int,
    var nickName: String,
    var currentPoint: String,
    var realName: String,
    var mobile: String,
    var icon:String,
    var goPlayLevel: String,
    var birthday: String,
    var isCompleteInfo:Int,
    var isCompleteLevel: Int,
    var currentNetVictoryCount: Int,
    var upNeedVictoryCount: Int,
    var topSign: String,
    var specialNameBackImg: String,
    var joinFlashImg:String,
    var iconFrameImg: String,
    var specialNameColor:String,
    var offlineDuanName: String,
    var goPlayLevelCode: String,
    var levelCode: String,
    var areaId: Int,
    var outDuan: Int,
    var inviteStatus: Int,
    var isTea: Int,
    var chatBoxStatus: Int,
    var longCourseStatus: Int
    ) : Serializable {
    /**
     * Not a constructor parameter, so every new instance starts with an empty string and must be
     * set afterwards; it is still serialized.
     */
    var illustration = ""
}
