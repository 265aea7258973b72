package com.pellatro.goplay.bean

/**
 * Ids are Strings here though firstStepId is Int; orderStatusStr accompanies the orderStatus code.
 */
class MyOrderBean(
    var courseId: String, //课程id
    var courseName: String, //课程名字
    var teacherId: String, //老师id
    var teacherName: String, //老师名字
    var orderNo: String, //订单号
    var firstStepId: Int, // 进入教室step_id
    var firstStepName: String, //进入教室step名字
    var totalFee: String, //上课费用，实际付款金额
    var orderStatus: Int, //订单状态 0 待付款 1 支付失败 2 已支付
    var orderStatusStr: String //订单状态文字
)
