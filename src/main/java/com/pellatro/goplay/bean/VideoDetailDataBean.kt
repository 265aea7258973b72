/*
 * Holds one video's details in mutable properties, covering classroom fields, media URLs, duration
 * and the VideoQuizBean list.
 */
package com.pellatro.goplay.bean

class VideoDetailDataBean(
    var classroomId: Int,
    var boardContent: String,
    var classroomName: String,
    var interactionId: String,
    var sourceType: Int,
    var videoId: Int,
    var duration: Long,
    var seeTime: Int,
    var skinCode: String,
    var imageUrl: String,
    var videoUrl: String,
    var quizList: List<VideoQuizBean>,
)
