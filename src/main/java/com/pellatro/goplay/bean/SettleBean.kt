/*
 * Data class with fifteen mutable properties giving one user's before-and-after level, net-victory
 * and star values. Equality, hashCode, copy and toString come from all of them.
 */
package com.pellatro.goplay.bean

data class SettleBean(
    var userId: Int,
    var beforeLevel: String,
    var afterLevel: String,
    var beforeNetVictoryCount: Int,
    var beforeLevelNetVictoryCount: Int,
    var afterLevelNetVictoryCount: Int,
    var afterNetVictoryCount: Int,
    var change: Int,
    var levelChange: Int,
    var beforeStarCount: Int,
    var beforeFirstLevelMaxStarCount: Int,
    var afterStarCount: Int,
    var afterFirstLevelMaxStarCount: Int,
    var gameFailProtect: Boolean,
    var propsType:Int,
)
