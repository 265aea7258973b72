/*
 * Mutable holder for one user's rank fields plus a nested list of UserRankBean entries.
 */
package com.pellatro.goplay.bean

class RankBean(
    var userId: Int,
    var isOnBoard: Boolean,
    var icon: String,
    var victoryCount: String,
    var finalRank:String,
    var groupName:String,
    var boardName:String,
    var rankDuration:String,
    var boardUserVOList:List<UserRankBean>,
)
