/*
 * Holds a list of FriendBean records beside total, current and size Ints, unchecked against that
 * list.
 */
package com.pellatro.goplay.bean

class FriendResponseBean(
    var total: Int,
    var current: Int,
    var size: Int,
    var records: List<FriendBean>
) {
}
