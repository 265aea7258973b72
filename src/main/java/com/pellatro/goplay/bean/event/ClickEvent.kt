/*
 * Holds a click action's type string plus one optional payload per kind; dispatch reads the
 * payload matching the type.
 */
package com.pellatro.goplay.bean.event

import com.pellatro.goplay.clickevent.eventbean.JWebEvent

class ClickEvent(var type: String) {

    var nativeEvent: NativeEvent? = null
    var webEvent: JWebEvent? = null
    var viewEvent: ViewEvent? = null
    var miniProgramEvent: MiniProgramEvent? = null
    var dialogEvent: DialogEvent? = null
}
