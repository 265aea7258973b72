/*
 * Pairs a game id with an integer result code, both mutable.
 */
package com.pellatro.goplay.bean

class GameListBean(
    var gameId: Int,
    var result: Int
)
