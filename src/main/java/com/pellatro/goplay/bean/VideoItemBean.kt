/*
 * Holds one video list entry with product, course, item and step fields, price, lock flag and
 * study ratio.
 */
package com.pellatro.goplay.bean

/**
 * Here videoId is a String, while VideoDetailDataBean types it as Int.
 */
class VideoItemBean(
    var productId: Int,
    var productName: String,
    var courseId: Int,
    var itemId: Int,
    var itemName: String,
    var itemPrice: String,
    var partFree: Int,
    var stepId: Int,
    var stepName: String,
    var sourceId: Int,
    var sourceType: Int,
    var videoId: String,
    var videoUrl: String,
    var isLock: Int,
    var studyRatio: Int,
)
