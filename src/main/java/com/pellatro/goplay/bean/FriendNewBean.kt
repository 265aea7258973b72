/*
 * Wraps a single mutable Int, hasNewPlayer, whose range is unchecked.
 */
package com.pellatro.goplay.bean

class FriendNewBean(var hasNewPlayer: Int) {
}
