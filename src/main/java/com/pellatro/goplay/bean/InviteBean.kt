package com.pellatro.goplay.bean

/**
 *@function 可被邀约的对局信息
 */
class InviteBean(
    // 对局类型
    var gameType: Int,
    // 棋规ID
    var gameRuleType: String,
    // 棋盘尺寸
    var gameSize: Int,
    // 吃子数
    var gameEatNum: String,
    // 读秒时间
    var gamePlentyTime: Int,
    // 读秒时长
    var gamePeriodLength: Int,
    //读秒次数
    var gamePeriodCount: Int,
    // 玩家选择
    var gamePlayerChoose: Int,
    //让子方式
    var gameHandicapType: Int,
    //贴目方式
    var gameKomiType: Int,
    var masterNickName: String,
    //用户头像URL
    var masterIcon: String,
    //段位等级标识
    var masterLevelCode: String,
    var masterIsTeacher: Boolean,
) {
    /**
     *@function 接受邀请的时间
     */
    var receiverTime: Long = 0
    /**
     * 棋主
     */
    var masterUid: Int = -1
    /**
     * 邀约ID
     */
    var inviteId: Int = -1
    /**
     * 房间ID
     */
    var roomId: Int = -1
    /**
     * 批次编号
     */
    var batch: String = ""
}
