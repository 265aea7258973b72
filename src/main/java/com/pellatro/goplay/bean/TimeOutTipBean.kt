/*
 * Wraps the single mutable integer leftTime in its own class.
 */
package com.pellatro.goplay.bean

class TimeOutTipBean(
    var leftTime: Int,
)
