/*
 * Single-line mutable holder joining roomId and toUid to a RoomBean.
 */
package com.pellatro.goplay.bean

class ReceiveInviteBean(var roomId: Int, var toUid: Int, var invite: RoomBean)
