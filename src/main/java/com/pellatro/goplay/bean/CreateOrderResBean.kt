/*
 * Holds the data returned when an order is created, including the order number, fees, expiry and
 * first step.
 */
package com.pellatro.goplay.bean

/**
 * expireTime is a Long, while createTime is a String.
 */
class CreateOrderResBean(
    var userId: Int,
    var orderNo: String,
    var orderFree: String,
    var totalFee: String,
    var productId: Int,
    var orderType: Int,
    var expireTime: Long,
    var createTime: String,
    var firstStepId: Int,
    var firstStepName: String
) {
}
