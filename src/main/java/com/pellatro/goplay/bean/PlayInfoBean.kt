/*
 * Mutable holder for one player's profile, counters and timer, with no logic.
 */
package com.pellatro.goplay.bean

class PlayInfoBean(
    var name: String,
    var userId: Int,
    var captures: Int,
    var draw: Int,
    var retract: Int,
    var analysis: Int,
    var levelDesc: String,
    var isMaster: Boolean,
    var forceCountingSwitch: Boolean,
    var timer: TimeBean,
    var topSign: String,
    var specialNameBackImg: String,
    var joinFlashImg: String,
    var iconFrameImg: String,
    var specialNameColor: String
) {
    /**
     * Outside the constructor, so it starts empty until assigned.
     */
    var icon: String=""
}
