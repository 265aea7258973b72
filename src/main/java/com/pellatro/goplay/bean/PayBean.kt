package com.pellatro.goplay.bean

/**
 * The fields of a WeChat pay request, as the server signs them.
 */
class PayBean(
    var appId: String,
    var partnerId: String,
    var prepayId: String,
    var packageValue: String,
    var nonceStr: String,
    var timeStamp: String,
    var sign: String
)
