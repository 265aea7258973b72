/*
 * Holds a user's weekly and total game and win counts, kept as strings.
 */
package com.pellatro.goplay.bean

class CareerInfoBean(
    var userId:Int,var weekGameCount:String,var weekVictoryCount:String,var gameCount:String,var victoryCount:String
)
