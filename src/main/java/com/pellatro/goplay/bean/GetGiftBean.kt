/*
 * Holds nine mutable properties set by the constructor, with no logic and no generated equality.
 */
package com.pellatro.goplay.bean

class GetGiftBean(
    var status: Int,
    var statusDesc: String,
    var matchId: String,
    var enrollId: String,
    var couponId: String,
    var couponName: String,
    var couponAmount: String,
    var bean: Int,
    var typeDesc: String
) {}
