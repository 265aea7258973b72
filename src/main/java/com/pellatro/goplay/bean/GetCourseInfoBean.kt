/*
 * Holds course data: images, show and enroll flags, QR code and account fields, course type and
 * jumpTrailUrl.
 */
package com.pellatro.goplay.bean

class GetCourseInfoBean(
    var icon: String,
    var popPic: String,
    var isShow: Boolean,
    var isEnroll: Boolean,
    var qrcodeUrl: String,
    var weixinId: String,
    var serviceAccountId: String,
    var qrcodeSource: Int,
    var courseType: Int,
    var jumpTrailUrl: String,
)
