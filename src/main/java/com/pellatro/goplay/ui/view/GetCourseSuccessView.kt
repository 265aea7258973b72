/*
 * Shows a full-screen pop-up after a course is claimed. It loads the QR image from the qrCode URL
 * into ivQrcode. The add-WeChat button opens a mini program page, and which page depends on
 * qrcodeSource. GetCourseView creates this view from its response and queues it in
 * HomePopViewManager; homeShow and homeDismiss are that manager's entry points.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.CalendarBean
import com.pellatro.goplay.bean.event.MiniProgramEvent
import com.pellatro.goplay.clickevent.ClickEventDispatcher
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 领取课程 成功
 */
class GetCourseSuccessView(context: Context,
                           var qrCode:String,
                           var serviceAccountId:String,
                           var courseType:Int,
                           var qrcodeSource:Int) : BaseView(context),
    IOnHomeShow {
    override fun getLayoutId(): Int = R.layout.view_get_course_success
    override fun isBgTransparent(): Boolean = false

    override fun isMatchParent(): Boolean = true
    override fun openInAnim(): Boolean  = true
    override fun wight(): Int = 110
    /**
     * Passes the view to ScreenMatchManager.resize before any child is looked up or wired.
     */
    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<TextView>(R.id.tvAddWeChat).setOnClickListener {
            // Only code 2 opens the qrcode page, and its path carries the current user's id and
            // courseType. Any other value, including 0, opens the teacher page; for example,
            // serviceAccountId "abc" gives "/pages/teacher_wxcode/index?id=abc".
            if(qrcodeSource == 2){
                ClickEventDispatcher.openMiniProgram(
                    MiniProgramEvent(
                        "/pages/qrcode/index?type=10&userId=${UserManager.getInstance().getUser().userId}&courseType=${courseType}",
                        "YOUR_MINI_PROGRAM_ID",
                        0
                    )
                );
            }else{
                ClickEventDispatcher.openMiniProgram(
                    MiniProgramEvent(
                        "/pages/teacher_wxcode/index?id=${serviceAccountId}",
                        "YOUR_MINI_PROGRAM_ID",
                        0
                    )
                );
            }
        }
        val imageView = findViewById<ImageView>(R.id.ivQrcode);
        ImageLoadUtils.load(imageView, qrCode)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            homeDismiss()
        }
    }

    /**
     * Sends NetUtils.request with method code 1 and a fixed path and parameter map, and parses the
     * reply as CalendarBean. The success and pre-load callbacks do nothing, and errors fall
     * through to MyNetCallBack's default handling.
     */
    fun getData() {
        NetUtils.getInstance().request(1,NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/game/stat/getUserGameStatByDay/1",
            mutableMapOf("1" to "aa"),
            object : MyNetCallBack<CalendarBean>(){
                override fun onExcute(t: CalendarBean) {

                }

                override fun onError(netError: NetError):Boolean {
                    return super.onError(netError)
                }

                override fun onPreLoad() {

                }

            },CalendarBean::class.java)
    }

    override fun homeShow() {
        show()
    }

    /**
     * Closes this view first and then calls HomePopViewManager.dismiss, so the close button and
     * any other caller both end in the manager.
     */
    override fun homeDismiss() {
        dismiss()
        HomePopViewManager.getInstance().dismiss();
    }

}
