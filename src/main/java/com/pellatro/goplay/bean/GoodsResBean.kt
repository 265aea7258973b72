/*
 * Holds three Int values and a mutable GoodsBean list, stored by reference.
 */
package com.pellatro.goplay.bean

class GoodsResBean(
    var total: Int,
    var current: Int,
    var size: Int,
    var records: MutableList<GoodsBean>
) {}
