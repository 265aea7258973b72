/*
 * Mutable holder grouping a list of ChatMessageBean entries under one gameId.
 */
package com.pellatro.goplay.bean

class ReceiverChatMessageBean(var gameId: Int, var messages: List<ChatMessageBean>)
