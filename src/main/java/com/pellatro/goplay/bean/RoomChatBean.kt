package com.pellatro.goplay.bean

/**
 * 推送消息
 */
class RoomChatBean(var msgId: Int, //消息ID
                   var roomId: Int, //房间号
                   var fromUid: Int, //UID
                   var messageType: Int //消息类型
)
