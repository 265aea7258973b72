package com.pellatro.goplay.bean

import java.io.Serializable

/**
* 数据对象，与后台对应
*
*/
class ChallengeCertBean(
    var userId: Int, var matchId: String, var enrollId: String, var readStatus: String, var matchName: String, var startTime: String, var areaName: String, var offlineLevelName: String, var endTime: String, var totalCnt: String, var winCnt: String, var winRatio: String, var matchResult: String

) : Serializable
