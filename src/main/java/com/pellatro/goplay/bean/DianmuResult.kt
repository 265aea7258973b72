/*
 * Holds a result for one game: gnuResult text, an analysis float list and a force-counting flag.
 */
package com.pellatro.goplay.bean

class DianmuResult (
    var gnuResult : String,
    var gameId : Int,
    var analysis : MutableList<Float>,
    var actionId : Int,
    var isForceCounting : Boolean){
}
