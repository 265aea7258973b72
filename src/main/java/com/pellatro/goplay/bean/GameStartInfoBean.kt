/*
 * Holds a game id and a match result; both start at -1 until set.
 */
package com.pellatro.goplay.bean

class GameStartInfoBean(){
    var gameId = -1
    var matchResult = -1
}
