/*
 * Mutable holder for one message: id, text, picture, category and status.
 */
package com.pellatro.goplay.bean

class QuickMessageBean(
    var chatMessageId: Int,
    var message: String,
    var chatMessagePic: String,
    var chatMessageCategory: Int,
    var chatMessageStatus: Int
)
