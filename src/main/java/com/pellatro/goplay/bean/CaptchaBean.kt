package com.pellatro.goplay.bean

import java.io.Serializable

/**
 * @Description:极验对象
 */
class CaptchaBean(
    var captcha_id:String,var lot_number:String,var pass_token:String,var gen_time:String,var captcha_output:String
):Serializable {

}
