package com.pellatro.goplay.bean

/**
 *@function 邀请开始的信息
 */
class InviteStartBean(var roomId: Int, var inviteId: Int, var gameId: Int, var isMaster : Boolean)
