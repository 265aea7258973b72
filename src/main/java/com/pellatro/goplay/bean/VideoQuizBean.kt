/*
 * Describes one quiz bounded by start and end times, and implements Serializable for Java
 * serialization.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class VideoQuizBean(
    var broadcastId: Int,
    var content: String,
    var startTime: Int,
    var endTime: Int,
    var rightAnswer: String,
) : Serializable
