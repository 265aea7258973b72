package com.pellatro.goplay.bean

/**
 * One enrolled course; levelTwo holds a numeric tag code as a String.
 */
class MyClassBean(
    var courseId: Int, // 课程ID
    var productId: Int, // 商品ID
    var courseName: String, // 课程名字
    var courseCover: String, // 课程封面
    var teacherName: String, // 老师名字
    var levelTwo: String, // 课程标签 1=少儿围棋  6=少儿国际象棋 10=少儿数学， 11=少儿英语
    var itemTotal: Int, // 总项数
    var itemComplete: Int, // 完成项数
    var completeRate: Float // 进度
)
