package com.pellatro.goplay.bean.event

/**
 * A route path; params, when present, go to the route as extras.
 */
class NativeEvent(var url: String, var params: Map<String, Any>?) {
}
