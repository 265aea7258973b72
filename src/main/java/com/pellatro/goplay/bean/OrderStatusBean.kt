/*
 * Links an order number to its numeric payment status code.
 */
package com.pellatro.goplay.bean

class OrderStatusBean(
    var orderNo: String, // 订单号
    var payStatus: Int //  支付状态：0代付款，1支付失败，2支付成功
)
