/*
 * Describes an invite or a reply to one, with type codes, acceptance and ids.
 */
package com.pellatro.goplay.bean

class OperateBean(
    var requestType: Int, // 0主动邀请，1回应邀请
    var operationType: Int, //  0下棋请求，1闲聊请求
    var accept: Boolean,
    var gameId: Int,
    var actionId: Int,
    var fromUid: Int
)
