/*
 * Holds a mutable float list plus black and white captures and territory for one gameId.
 */
package com.pellatro.goplay.bean

class SituationResultBean(
    var analysis: MutableList<Float>,
    var gameId: Int,
    var blackCaptures:Int,
    var whiteCaptures:Int,
    var blackTerritory:Int,
    var whiteTerritory:Int,
)
