package com.pellatro.goplay.bean

/**
 * The same shape serves both master and challenger in RoomBean.
 */
class RoomPersonInfoBean(
    var online: Boolean, //用户是否在线
    var userId: Int,//用户ID
    var icon: String,//头像地址
    var name: String, //用户名称
    var levelDesc: String,//用户级别
    var prepared: Boolean,//是否准备
)
