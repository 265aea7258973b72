/*
 * Holds gameId, followUserId and fansTip as mutable values, with no validation.
 */
package com.pellatro.goplay.bean

class FllowBean(var gameId: Int, var followUserId: Int, var fansTip: String) {
}
