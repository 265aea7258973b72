/*
 * Pairs an online count, kept as text, with a protectGame flag.
 */
package com.pellatro.goplay.bean

class OnlineNumBean(
    var onlineCount: String,
    var protectGame: Boolean
)
