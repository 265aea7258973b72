/*
 * Lists challenge certificates with name and time span. Tapping the detail icon opens a
 * ChallengeCertView, reports the read to the server and marks the item read, so the unread marker
 * hides on rebind.
 */
package com.pellatro.goplay.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ChallengeCertBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.ui.view.ChallengeCertView
import com.pellatro.goplay.utils.ScreenMatchManager

class ChallengeCertAdapter : BaseQuickAdapter<ChallengeCertBean, BaseViewHolder>(R.layout.item_challenge_cert) {
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: ChallengeCertBean) {
        holder.setText(R.id.tvChallengeName, item.matchName)
        holder.setText(R.id.tvTime, item.startTime + "-" + item.endTime)
        // The listener is replaced on each bind, so it always acts on the item currently bound.
        holder.getView<ImageView>(R.id.ivDetail).setOnClickListener {
            ChallengeCertView(context,item).show()
            readCert(item.enrollId)
            // The local flag changes without regard to the request's outcome, since readCert's
            // callbacks do nothing; notifyDataSetChanged then rebinds every row.
            item.readStatus="1"
            notifyDataSetChanged()
        }
        // The unread marker shows only when readStatus equals "0".
        holder.setVisible(R.id.ivRead,item.readStatus=="0")
    }

    /**
     * Posts enrollId as JSON to the read endpoint; the Boolean reply is ignored, and errors fall
     * to the base callback's handling.
     */
    fun readCert(enrollId:String) {
        NetUtils
            .getInstance()
            .requestPostJson(
                NetUtils.BaseUrl1,
                "/api/renren/game/v3/mock/match//cert/read/1",
              mutableMapOf("enrollId" to enrollId),
                object : MyNetCallBack<Boolean>() {
                    override fun onPreLoad() {
                    }

                    override fun onError(error: NetError): Boolean {
                        return super.onError(error)
                    }

                    override fun onExcute(response: Boolean) {}
                },
                Boolean::class.javaPrimitiveType
            )
    }


}
