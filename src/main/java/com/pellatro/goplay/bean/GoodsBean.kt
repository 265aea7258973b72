/*
 * Carries ten mutable properties set by the constructor, seven String and three Int, and adds no
 * behavior.
 */
package com.pellatro.goplay.bean

class GoodsBean(
    var propsId: String,
    var propsType: String,
    var propsTypeStr: String,
    var propsContent: String,
    var propsNum: Int,
    var propsValidStatus: Int,
    var propsExpireStatus: Int,
    var validStartTime: String,
    var validEndTime: String,
    var iconFrameImg: String
) {}
