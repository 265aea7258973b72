/*
 * Carries WeChat login data (union and open ids, avatar, nickname, phone-binding flag and the
 * UserBean), and implements Serializable.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class WechatLoginBean(
    var isWechatBindPhone: Boolean,
    var unionId: String,
    var openId: String,
    var avatar: String,
    var wechatNickName: String,
    var userInfo: UserBean
) : Serializable
