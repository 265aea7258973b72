/*
 * Carries one stone placement plus sender details; content holds JSON that getContentBean decodes
 * into a StudentUpBean on every call.
 */
package com.pellatro.Go.adventure.socket.bean

import com.blankj.utilcode.util.GsonUtils

class ChessValueBean(
    var color:Int,
    var col:Int,
    var row:Int,
    var value:Int,
    var nickName:String,
    var streamId:String,
    var content:String
) {
    fun getContentBean():StudentUpBean{
        return GsonUtils.fromJson(content, StudentUpBean::class.java)

    }
}
