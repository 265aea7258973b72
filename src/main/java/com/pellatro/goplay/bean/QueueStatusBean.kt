/*
 * Mutable holder for a queue position, a queue status and one flag.
 */
package com.pellatro.goplay.bean

class QueueStatusBean(
    var queuePosition: Int, var queueStatus: Int, var isContinueUser: Boolean
)
