/*
 * Holds two integers, life_time and cool_down, with their snake_case names kept as is.
 */
package com.pellatro.goplay.bean

class SendSmsBean(
    var life_time: Int,
    var cool_down:Int
)
