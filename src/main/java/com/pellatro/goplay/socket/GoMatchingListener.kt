/*
 * Callback that receives the game start details once matching succeeds.
 */
package com.pellatro.goplay.socket

import com.pellatro.goplay.bean.GameStartInfoBean

interface GoMatchingListener {
    fun matched(gameStartInfoBean: GameStartInfoBean)

}
