package com.pellatro.goplay.bean

/**
 * Newly added board; month is a bare Int without a year.
 */
class NewBoardBean(
    var boardName: String, // 棋盘名称
    var groupName: String, // 棋类名称
    var month: Int, // 月
    var appLevelIconList: List<String> // 新添加的考级等级列表
)
