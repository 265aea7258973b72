package com.pellatro.goplay.bean.event

/**
 * Names the view to show, e.g. "missionView".
 */
class ViewEvent(var url: String) {
}
