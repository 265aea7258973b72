/*
 * Holds one challenge record row: user, match, start and end times, enrollment and result.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

/**
 * The counts and win ratio are Strings, so callers must parse them before doing arithmetic.
 */
class ChallengeRecordBean(
    var userId: Int,
    var matchId : String,
    var matchName : String,
    var startTime : String,
    var endTime : String,
    var enrollId : String,
    var totalCnt : String,
    var winCnt : String,
    var winRatio : String,
    var matchResult : String,
) : Serializable {
}
