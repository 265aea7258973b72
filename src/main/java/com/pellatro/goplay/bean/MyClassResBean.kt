package com.pellatro.goplay.bean

/**
 * Same paging shape as MyOrderResBean, carrying MyClassBean records.
 */
class MyClassResBean(
    var total: Int, // 总个数
    var current: Int, // 当前页码
    var size: Int, // 每页的个数
    var records: List<MyClassBean> // 我的课程列表
)
