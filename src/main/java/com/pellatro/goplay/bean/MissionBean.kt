/*
 * Describes one mission's ids, text, progress counters, reward details and finish and receive
 * states.
 */
package com.pellatro.goplay.bean

class MissionBean(
    var missionId: Int,
    var rewardId: Int,
    var periodType: Int,
    var rewardType: Int,
    var title: String,
    var content: String,
    var channel: Int,
    var isFinish: Boolean,
    var isReceived: Boolean,
    var isShowProgressBar: Boolean,
    var upper: Int,
    var current: Int,
    var before: Int,
    var after: Int,
    var rewardNum: Int,
    var rewardPic: String,
    var medalName: String,
    var receiveStatus: Int
) {

    /**
     * Builds a title-only instance: every number is 0, every other string empty and every flag
     * false.
     */
    constructor(
        title: String
    ) : this(
        0, 0, 0, 0, title, "", 0, false, false, false, 0, 0, 0, 0, 0, "", "", 0
    ) {
    }

}
