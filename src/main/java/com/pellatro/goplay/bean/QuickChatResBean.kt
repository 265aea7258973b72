/*
 * Wraps a list of QuickMessageBean entries in a single mutable holder.
 */
package com.pellatro.goplay.bean

class QuickChatResBean(
    var chatMessageList: List<QuickMessageBean>
)
