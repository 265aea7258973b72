/*
 * Bundles a Long app id with room id, server and token strings.
 */
package com.pellatro.goplay.bean

class ZEGODataBean(
    var appId: Long,
    var roomId: String,
    var server: String,
    var token: String
)
