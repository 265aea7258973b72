/*
 * Holds one award: a numeric type, its text and a name color.
 */
package com.pellatro.goplay.bean

class AwardBean(
    var type:Int,
    var content:String,
    var specialNameColor:String
)
