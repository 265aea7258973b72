/*
 * Holds one monthly board with its on-board flag, rank, name, range and awards.
 */
package com.pellatro.goplay.bean

class BoardBean(
    var isOnBoard:Boolean,var month:Int,var finalRank:String,var boardName:String,var boardRange:String,var awardVOList:List<AwardBean>
)
