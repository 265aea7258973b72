/*
 * Pairs a numeric block type with a game id.
 */
package com.pellatro.goplay.bean

class BlockBean(
    var blockType: Int,var gameId:Int
)
