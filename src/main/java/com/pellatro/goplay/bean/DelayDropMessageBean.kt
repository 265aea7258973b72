/*
 * Carries a game id and an integer restrict value, and both can be changed.
 */
package com.pellatro.goplay.bean

class DelayDropMessageBean(
    var gameId: Int,
    var restrict: Int
) {
}
