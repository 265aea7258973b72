package com.pellatro.goplay.bean

class RoomBean(
    var roomId: Int, //房间号
    var lastMsgTime: String, //最后一次消息时间
    var effectiveTime: Long, //有效时间
    var gameType: Int, //对局类型
    var gameSize: Int, //棋盘尺寸
    var masterUid: Int, //房主UID
    var masterNickName: String, //房主昵称
    var gamePlentyTime: Int, //对局时长
    var gamePeriodLength: Int, //读秒时长
    var gamePeriodCount: Int, //一手读秒次数
    var gamePlayerChoose: Int, //执子选择
    var gameHandicapType: Int, //让子选择
    var masterLevelCode: String, //房主段位
    var masterIsTeacher: Boolean, //房主是否是老师
    var masterIcon: String, //房主头像
    var gameKomiType: Int,  //贴目
    var master: RoomPersonInfoBean,
    var challenger: RoomPersonInfoBean
) {
    /**
     * Nullable despite the "0" default, so reads should go through getEatNum.
     */
    var gameEatNum: String? = "0" //吃子数

    /**
     * Always returns a non-null string, falling back to "0" when unset.
     */
    fun getEatNum(): String {
        if (gameEatNum == null) {
            return "0"
        } else {
            return gameEatNum!!
        }
    }
}
