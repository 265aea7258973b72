package com.pellatro.goplay.bean

/**
 *@function  邀约返回的参数
 */
class InviteResBean(var canRank: Boolean, var gameRuleId: String, var gameRule: GameRuleBean)
