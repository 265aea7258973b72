/*
 * Holds one page of ManualBean records with total, current and size counts.
 */
package com.pellatro.goplay.bean

class ManualSuccessResponse(
    var total: Int,
    var current: Int,
    var size: Int,
    var records: List<ManualBean>
)
