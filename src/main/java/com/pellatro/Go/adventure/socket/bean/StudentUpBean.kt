/*
 * Plain data decoded by ChessValueBean.getContentBean from its content JSON.
 */
package com.pellatro.Go.adventure.socket.bean

class StudentUpBean(
    var sgf:String,
    var whoPlay:Int,
    var streamId:String,
    var userId:Int,
    var order:Int,
    var nickName:String
) {
}
