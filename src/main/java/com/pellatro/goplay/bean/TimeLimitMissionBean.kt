/*
 * Groups a mutable MissionBean list with an integer status and Long start and end times.
 */
package com.pellatro.goplay.bean

class TimeLimitMissionBean(
    var missionList: MutableList<MissionBean>,
    var missionStatus: Int,
    var endTime: Long,
    var startTime:Long,
)
