/*
 * Plain mutable holder pairing a user's id, nickname and avatar with content.
 */
package com.pellatro.goplay.bean

class TopNotificationBean (
    var userId: Int,
    var nickName: String,
    var headImg: String,
    var content: String
)
