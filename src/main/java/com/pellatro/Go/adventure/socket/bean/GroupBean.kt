/*
 * Holds only a numeric broadcastId and defines no behavior.
 */
package com.pellatro.Go.adventure.socket.bean

class GroupBean(
    var broadcastId:Int
) {
}
