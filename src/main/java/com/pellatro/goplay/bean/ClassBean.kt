/*
 * Holds one product entry with teacher, start time, media, price and sales fields.
 */
package com.pellatro.goplay.bean

/**
 * It does not implement Serializable, and price and showPrice are Strings, not numbers.
 */
class ClassBean(
    var productId : Int,
    var productName : String,
    var teacherIcon : String,
    var teacherName : String,
    var startTime : String,
    var banner : String,
    var price : String,
    var showPrice : String,
    var saleCnt : Int,
    var levelTwoPinyin : String,
    var videoUrl : String
) {
}
