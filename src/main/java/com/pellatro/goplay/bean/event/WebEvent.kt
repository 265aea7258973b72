/*
 * Web page target whose constructor sets the URL, shows the title and leaves sharing and
 * shareActivity off by default.
 */
package com.pellatro.goplay.bean.event

class WebEvent (url: String){

    var shareActivity: Boolean = false
    var url: String
    var showTitle: Boolean
    var canShare: Boolean

    init {
        this.url = url
        this.showTitle = true
        this.canShare = false
    }
}
