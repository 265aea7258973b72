/*
 * Records a like in one game: the liked user's ID and a tip.
 */
package com.pellatro.goplay.bean

class LikeBean(var gameId: Int, var likedUserId: Int, var likedTip: String)
