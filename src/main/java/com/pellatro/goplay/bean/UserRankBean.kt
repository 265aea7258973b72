package com.pellatro.goplay.bean

/**
 * This is not a data class, so two rows with equal fields still compare unequal.
 */
class UserRankBean (
    var userId: Int,//用户id
    var sort: Int,//排名
    var nickname: String,//昵称
    var icon: String,//用户头像
    var victoryCount: Int//胜利数量
)
