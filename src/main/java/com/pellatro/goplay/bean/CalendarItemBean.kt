/*
 * Holds one calendar cell, built from a millisecond timestamp.
 */
package com.pellatro.goplay.bean

import com.pellatro.goplay.utils.MyTimeUtils

class CalendarItemBean(
    var date:Long,var thisMonth:Boolean
) {
    var day=""
    var levelUp=false
    var play=false;
    var greatWinType=""

    init {
        // day is set only here, so reassigning date later leaves it unchanged.
        day = MyTimeUtils.mils2DatStr(date)
    }
}
