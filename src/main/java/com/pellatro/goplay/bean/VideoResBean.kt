/*
 * Pairs a user id and an index with a list of VideoItemBean entries.
 */
package com.pellatro.goplay.bean

class VideoResBean(
    var index: Int,
    var userId: Int,
    var videoList: List<VideoItemBean>,
)
