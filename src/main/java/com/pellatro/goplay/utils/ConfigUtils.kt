/*
 * Saves the server's update/config data as JSON in SharedPreferences, then later decides whether
 * the running build is the version under store review for the channel it was packed for. putConfig
 * must run first; until then isStoreCheck returns false. isStoreCheck reads the saved JSON back
 * into an UpdateDataBean and reads the channel embedded in the APK. It then compares that
 * channel's check-version field with the installed version name.
 */
package com.pellatro.goplay.utils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.pellatro.goplay.bean.UpdateDataBean
import com.tencent.vasdolly.helper.ChannelReaderUtil

/**
 * 注释：商店审核management
 */
class ConfigUtils {

    companion object {
        fun putConfig(updateDataBean: UpdateDataBean) {
            // The trailing true makes the write a synchronous commit, so a following isStoreCheck
            // sees the new value.
            SPUtils.getInstance().put("key_config", GsonUtils.toJson(updateDataBean),true)
        }

        fun isStoreCheck(): Boolean {
            val gsonString = SPUtils.getInstance().getString("key_config", "")

            // With no saved config there is nothing to compare against, so the build is never
            // treated as under review.
            if (gsonString.isNullOrEmpty()) {
                return false //没参数返回 false
            }
            val updateDataBean = GsonUtils.fromJson(gsonString, UpdateDataBean::class.java)

            // The channel is read from the installed APK's signing block; builds packed without a
            // channel get an empty value, which maps to "test".
            var channel = ChannelReaderUtil.getChannel(Utils.getApp())
            if (StringUtils.isEmpty(channel)) {
                channel = "test"
            }

            // Each known channel compares only its own field: with channel "xiaomi",
            // xiaomiCheckVersion "1.2.0" and version name "1.2.0" the result is true; version name
            // "1.2.1" gives false.
            return when (channel) {

                "huawei" -> {
                    StringUtils.equals(updateDataBean.huaweiCheckVersion, AppUtils.getAppVersionName())
                }
                "lenovo" -> {
                    StringUtils.equals(updateDataBean.lenovoCheckVersion, AppUtils.getAppVersionName())
                }

                "xiaomi" -> {
                    StringUtils.equals(updateDataBean.xiaomiCheckVersion, AppUtils.getAppVersionName())
                }

                "qq" -> {
                    StringUtils.equals(updateDataBean.qqCheckVersion, AppUtils.getAppVersionName())
                }

                "oppo" -> {
                    StringUtils.equals(updateDataBean.oppoCheckVersion, AppUtils.getAppVersionName())
                }

                "vivo" -> {
                    StringUtils.equals(updateDataBean.vivoCheckVersion, AppUtils.getAppVersionName())

                }
                "baidu" -> {
                    StringUtils.equals(updateDataBean.baiduCheckVersion, AppUtils.getAppVersionName())
                }
                "honor" -> {
                    StringUtils.equals(updateDataBean.honorCheckVersion, AppUtils.getAppVersionName())
                }
                "test" -> {
                    // Test or unchanneled builds are never treated as under review, whatever the
                    // config holds.
                    false
                }


                else -> {
                    // Any channel not listed above falls back to the generic
                    // androidStoreCheckVersion field.
                    StringUtils.equals(updateDataBean.androidStoreCheckVersion, AppUtils.getAppVersionName())

                }
            }

        }


    }
}
