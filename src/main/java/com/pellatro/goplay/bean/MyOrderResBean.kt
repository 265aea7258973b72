package com.pellatro.goplay.bean

/**
 * Paged order list; same fields as MyClassResBean but holding MyOrderBean records.
 */
class MyOrderResBean(
    var total: Int, // 总个数
    var current: Int, // 当前页码
    var size: Int, // 每页的个数
    var records: List<MyOrderBean> // 订单列表
)
