/*
 * Pairs a room number with a game ID.
 */
package com.pellatro.goplay.bean

class RoomStartBean(var roomId: Int, //房间号
                    var gameId: Int, //棋局ID
)
