/*
 * Holds one match level's name, app level, total and win counts, and banner, all counts typed as
 * strings.
 */
package com.pellatro.goplay.bean

class MatchLevelBean(
    var id: Int,
    var name: String,
    var sort: String,
    var appLevel: String,
    var appLevelName: String,
    var totalCnt: String,
    var winCnt: String,
    var banner: String
)
