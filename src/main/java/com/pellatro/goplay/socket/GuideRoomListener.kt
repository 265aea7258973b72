/*
 * Callback that receives the details of a joined guide room.
 */
package com.pellatro.goplay.socket

import com.pellatro.goplay.bean.JoinGuideRoomBean

interface GuideRoomListener {
   fun  joinRoom(joinGuideRoomBean: JoinGuideRoomBean)
}
