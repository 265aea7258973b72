/*
 * Describes one medal with upper and current progress values; medalList nests further MedalBean
 * items of the same shape.
 */
package com.pellatro.goplay.bean

class MedalBean(
    var id:String,
    var name:String,
    var url:String,
    var desc:String,
    var status:Int,
    var index:Int,
    var total:Int,
    var hasNewMedal:Int,
    var upper: Int,
    //当前的数值
    var current: Int,
    var medalKind: Int,
    var medalList: MutableList<MedalBean>
)
