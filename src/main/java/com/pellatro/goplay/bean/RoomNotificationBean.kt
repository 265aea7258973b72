package com.pellatro.goplay.bean

/**
 * 通知信息
 */
class RoomNotificationBean(var requestType: Int, //通知类型1. 批量操作请求 2. 复盘状态请求 3.棋局状态请求 4.戈币请求
                           var operationType: Int, //具体操作0. 退出 1.复盘请求 2.结算请求 3.下一步 4.上一步 5.戈币确认
                           var accept: Boolean, //是否同意
                           var fromUid: Int, //操作人uid
                           var roomId: Int, //所在房间号
)
