/*
 * Holds one calendar reward as a type string and its content.
 */
package com.pellatro.goplay.bean

class CalendarRewardBean(
    var type:String,var content:String
)
