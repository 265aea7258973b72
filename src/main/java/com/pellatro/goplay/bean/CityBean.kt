package com.pellatro.goplay.bean

/**
 * One area of the offline level lists; id is sent back as areaId.
 */
class CityBean(
    var id: Int,
    var name: String
)
