package com.pellatro.goplay.bean

/**
 * Holds two Int and two Boolean mutable properties set by the constructor.
 */
class InviteBackBean(var inviteId: Int, var fromUid: Int, var accept: Boolean, var timeOut: Boolean) {}
