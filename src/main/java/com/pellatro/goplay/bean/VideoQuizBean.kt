package com.pellatro.goplay.bean

/**
 * startTime and endTime are Int, while VideoDetailDataBean's duration is Long.
 */
class VideoQuizBean(
    var broadcastId: Int,
    var content: String,
    var startTime: Int,
    var endTime: Int,
    var rightAnswer: String,
)
