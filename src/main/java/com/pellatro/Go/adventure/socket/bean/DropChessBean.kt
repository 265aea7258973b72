/*
 * Holds an action message with SGF text; content holds JSON that getChessValue decodes into a
 * ChessValueBean on each call.
 */
package com.pellatro.Go.adventure.socket.bean

import com.blankj.utilcode.util.GsonUtils

class DropChessBean(
    var actionType:Int,
    var content:String,
    var sgf:String,
    var userId:Int
) {
    fun getChessValue():ChessValueBean{
        return  GsonUtils.fromJson(content, ChessValueBean::class.java)
    }
}
