/*
 * Holds QR code and account fields, a name, creation and modification times as strings, and the
 * course type.
 */
package com.pellatro.goplay.bean

class GetCourseSuccessBean(
    var qrcodeUrl: String,
    var weixinId: String,
    var serviceAccountId: String,
    var qrcodeStyleUrl: String,
    var name: String,
    var modifyTime: String,
    var createTime: String,
    var qrcodeSource: Int,
    var courseType: Int
)
