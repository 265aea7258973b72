/*
 * Holds one chat message with sender id, type, time, content and picture; Java serialization can
 * write and read it whole.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class ChatMessageBean(
    var msgId: String,
    var fromUid: Int,
    var type: String,
    var time: Long,
    var content: String,
    var nickName: String,
    var chatMessagePic: String,
    var chatMessageCategory: Int
) : Serializable {
}
