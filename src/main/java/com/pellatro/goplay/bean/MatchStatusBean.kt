/*
 * Bundles a flag, info text, server-stop state and time, a type code and a HomeRoomInfo.
 */
package com.pellatro.goplay.bean

class MatchStatusBean(var flag:Boolean,
                      var info:String,
                      var stopServerTime:String,
                      var stopServer:Boolean,
                      var type:Int,
                      var historyRoom: HomeRoomInfo
)
