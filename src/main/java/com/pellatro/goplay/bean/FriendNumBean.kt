/*
 * Holds five mutable Ints, three named as counts and two as new flags, unchecked.
 */
package com.pellatro.goplay.bean

class FriendNumBean(
    var followCnt: Int,
    var fansCnt: Int,
    var interdependenceCnt: Int,
    var isFansNew: Int,
    var isInterdependenceNew: Int
) {
}
