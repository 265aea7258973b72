/*
 * Holds a user's basic profile, level, invite and guidance fields, and getSign gives the signature
 * without line breaks.
 */
package com.pellatro.goplay.bean

/**
 * 数据对象，与后台对应
 *
 */
class BaseInfoBean(
    var icon: String, var nickName: String,var userId:Int,var areaName:String,var offlineDuanName:String,var goPlayLevelCode:String
    ,var levelName:String,var userNo:Int,var inviteStatus:Int,var inviteStatusStr:String,var gameId:Int,var userSign:String,var isGuidance:Int,var guidanceRoomId:Int
) {
    fun getSign():String{
        if(userSign==null){
            return ""
        }
        // Each newline is dropped, not replaced by a space, so "a\nb" becomes "ab".
        return userSign.replace("\n","")
    }
}
