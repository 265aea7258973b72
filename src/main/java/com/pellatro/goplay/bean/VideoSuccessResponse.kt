/*
 * Wraps a list of ManualVideoBean records together with total, current and size values.
 */
package com.pellatro.goplay.bean

class VideoSuccessResponse(
    var total: Int,
    var current: Int,
    var size: Int,
    var records: List<ManualVideoBean>
)
