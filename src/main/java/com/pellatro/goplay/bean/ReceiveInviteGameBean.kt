/*
 * Like ReceiveInviteBean, but keyed by inviteId and carrying an InviteBean instead.
 */
package com.pellatro.goplay.bean

class ReceiveInviteGameBean(var inviteId: Int, var toUid: Int, var invite: InviteBean)
