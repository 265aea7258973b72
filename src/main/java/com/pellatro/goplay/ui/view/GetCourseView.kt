/*
 * Offers a course in a pop-up built from a GetCourseInfoBean. The background is loaded from
 * popPic, and the accept and refuse buttons are revealed only once that bitmap is ready. Accept
 * adds the user token to jumpTrailUrl and opens it either in an outside app or in WebViewActivity.
 * getData claims the course for courseType; on success it sends message 301, queues a
 * GetCourseSuccessView built from the response in HomePopViewManager, and closes this view.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.IntentUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.GetCourseInfoBean
import com.pellatro.goplay.bean.GetCourseSuccessBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.activity.view.WebViewActivity
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class GetCourseView (context: Context, var infoBean: GetCourseInfoBean)
    : BaseView(context), IOnHomeShow {

    override fun getLayoutId() = R.layout.view_get_course
    override fun isBgTransparent() = false
    override fun isMatchParent() = true
    override fun openInAnim(): Boolean = true

    override fun wight(): Int  = 111
    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            // When jumpTrailUrl is null, the tap does nothing at all, not even tracking.
            infoBean.jumpTrailUrl?.let {
                TrackManager.track("get_course_accept", "courseType",
                    infoBean.courseType.toString())
                val url = "$it&token=${UserManager.getToken()}"
                try {
                    val uri = Uri.parse(url)
                    val webIntent = Intent(Intent.ACTION_VIEW, uri)
                    // The link opens outside only when some activity can handle ACTION_VIEW and
                    // the device is not a tablet. Only that branch closes the pop-up.
                    if(IntentUtils.isIntentAvailable(webIntent) && !DeviceUtils.isTablet()){
                        mContext.startActivity(webIntent)
                        homeDismiss()
                    }else{
                        // On tablets, or when no handler exists, the link opens in-app with isPC=1
                        // added after the token, and this pop-up stays open.
                        WebViewActivity.start(context,"$url&isPC=1","")
                    }
                }catch (e:Exception){

                }
            }
        }
        findViewById<TextView>(R.id.tvRefuse).setOnClickListener {
            TrackManager.track("get_course_refuse", "courseType",
                infoBean.courseType.toString())
            homeDismiss()
        }
        // Both buttons become visible only inside ready, so they appear together with the
        // background. If the bitmap never arrives, this code never reveals them.
        ImageLoadUtils.loadCallBack(infoBean.popPic,object : ImageLoadUtils.ResourceListener {
            override fun ready(bitmap: Bitmap) {
                findViewById<ImageView>(R.id.ivBg).setImageBitmap(bitmap)
                findViewById<TextView>(R.id.tvAccept).visibility= View.VISIBLE
                findViewById<TextView>(R.id.tvRefuse).visibility= View.VISIBLE
            }

        })
    }

    /**
     * Posts courseType as JSON to the course pop-up endpoint and parses the reply as
     * GetCourseSuccessBean.
     */
    fun getData() {
        NetUtils.getInstance().requestPostJson(NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/home/coursePop/MYSELF",
            mutableMapOf<String,Any?>().apply {
                        put("courseType", infoBean.courseType)
                    },
            object : MyNetCallBack<GetCourseSuccessBean>(){
                override fun onExcute(t: GetCourseSuccessBean) {
                    //领取课程成功
                    MessageConstants.sendMessage(301)

                    // The success view takes the QR URL, service account id, course type and QR
                    // source straight from the response.
                    val successView = GetCourseSuccessView(context, t.qrcodeUrl,t.serviceAccountId,
                        t.courseType,t.qrcodeSource);
                    // The success view is queued before homeDismiss runs, so HomePopViewManager
                    // already holds it when its dismiss is called.
                    HomePopViewManager.getInstance().put(successView);
                    homeDismiss();
                }

                override fun onError(netError: NetError):Boolean {
                    return super.onError(netError)
                }
                override fun onPreLoad() {
                }
            },GetCourseSuccessBean::class.java)
    }

    override fun homeShow() {
        show()
    }

    override fun homeDismiss() {
        dismiss()
        HomePopViewManager.getInstance().dismiss()
    }
}
