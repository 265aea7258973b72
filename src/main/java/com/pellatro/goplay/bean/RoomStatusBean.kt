package com.pellatro.goplay.bean

/**
 * Why the room was left: 0 kicked out, 1 entered on another device, 2 dissolved.
 */
class RoomStatusBean(var type: Int)
