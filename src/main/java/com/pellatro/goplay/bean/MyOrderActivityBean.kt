package com.pellatro.goplay.bean

/**
 * price and totalFee are Strings; parse them before any arithmetic or comparison.
 */
class MyOrderActivityBean(
    var name: String, // 课程名字
    var startTime: Long, // 开课时间
    var teacherName: String, // 老师名字
    var price: String, // 商品价格,原价
    var totalFee: String // 实付价格
)
