/*
 * Binds one row per course item and turns a tap on the unlock icon into a page launch. A row shows
 * the item name and progress, and shows the status label only when studyStatus is 2. Tapping the
 * unlock icon sends an unlock request for the item's stepId. Only a successful response reaches
 * playAudio, which picks a host from the environment value and a page path from stepType. It then
 * opens that page with the user id and token in the query string.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.MyClassItemBean
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.EnvironmentManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.activity.view.LandWebViewActivity
import com.pellatro.goplay.utils.ScreenMatchManager

class MyClassItemAdapter :
    BaseQuickAdapter<MyClassItemBean, BaseViewHolder>(R.layout.item_my_class_item) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // Scaling runs once for each created holder, before the library wraps the view, so every
        // later bind reuses the already resized layout.
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: MyClassItemBean) {
        holder.setText(2131362975,item.itemName)
        // completeRate is joined into the text as it is, so a rate of 40 makes the text end in
        // "40%".
        holder.setText(R.id.tvProgress,"上次观看至" + item.completeRate + "%")
        // The listener is set again on each bind so the click captures this row's item and not the
        // item of a recycled position.
        holder.getView<ImageView>(R.id.ivUnLock).setOnClickListener {

            unLock(item)

        }

        val tv = holder.getView<TextView>(R.id.tvStatus)
        // Only studyStatus 2 shows the label; 0 or any other code hides it. GONE also removes the
        // space it took in the row.
        if (item.studyStatus == 2){
            tv.visibility = View.VISIBLE
        }else{
            tv.visibility = View.GONE
        }

    }

    /**
     * stepId is the only parameter sent. The response body is never read: success alone triggers
     * playAudio. onError defers to the base callback, so no page opens on failure.
     */
    fun unLock(itemBean: MyClassItemBean){
        val map = mutableMapOf<String, Any>()
        map["stepId"] = itemBean.stepId

        NetUtils.getInstance()
            .request<String>(
                1,
                NetUtils.BaseUrl1,
                "/api/app-web/web/v3/course/item/step/unlock/1",
                map,
                object : MyNetCallBack<String>() {
                    override fun onPreLoad() {

                    }

                    override fun onExcute(response: String) {

                        playAudio(itemBean)
                    }

                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)

                    }
                }, String::class.java
            )
    }

    fun playAudio(itemBean: MyClassItemBean){
        var url = ""
        // Environments 1 and 2 map to their own hosts; any other value, including an unset one,
        // falls into the else host.
        val env = EnvironmentManager.getEnv()
        var host = ""
        when(env){
            1 -> {
                //正式
                host = "https://kid.example"

            }

            2 -> {
                //测试
                host = "https://alitest-kid.example"

            }

            else -> {
                //测试
                host = "https://alidev-kid.example"

            }
        }
        // Only stepType 1, 2 and 6 build a page address; every other value opens no page.
        when (itemBean.stepType) {
            // All three branches share the same query parameters (uid, from, isNative, stepId,
            // token) and differ only in the page path. For example, stepType 6 with stepId 15
            // gives the classroom_sit_video path ending in stepId=15 and the token.
            1 -> {
                //站
                url =
                    "$host/web/gospirit_webview/classroom_stand_video?uid=${UserManager.getInstance().id}&from=renren&isNative=1&stepId=${itemBean.stepId}&token=${UserManager.getToken()}"
            }

            2 -> {
                url =
                    "$host/web/gospirit_webview/classroom_vod?uid=${UserManager.getInstance().id}&from=renren&isNative=1&stepId=${itemBean.stepId}&token=${UserManager.getToken()}"
            }

            6 -> {
                //坐
                url =
                    "$host/web/gospirit_webview/classroom_sit_video?uid=${UserManager.getInstance().id}&from=renren&isNative=1&stepId=${itemBean.stepId}&token=${UserManager.getToken()}"
            }

            else -> return
        }

        // Reached only after one of the three stepType branches has set url, because the else
        // branch returns first.
        LandWebViewActivity.start(context, url, "", true, true)

    }
}
