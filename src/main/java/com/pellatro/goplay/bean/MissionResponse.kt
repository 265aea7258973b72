/*
 * Groups daily and weekly mission lists with two TimeLimitMissionBean entries, timeLimitMission
 * and nationDayMission.
 */
package com.pellatro.goplay.bean

class MissionResponse(
    var dailyMissions: MutableList<MissionBean>,
    var weeklyMissions: MutableList<MissionBean>,
    var timeLimitMission: TimeLimitMissionBean,
    var nationDayMission: TimeLimitMissionBean
)
