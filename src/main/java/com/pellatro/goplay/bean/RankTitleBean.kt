/*
 * Mutable holder pairing a size, a rule description text and a type code.
 */
package com.pellatro.goplay.bean

class RankTitleBean(
    var size:Int,
    var ruleDesc:String,
    var type:Int,
)
