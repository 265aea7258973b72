/*
 * Lists the user's challenge records. onCreate sets up the layout, the back button and the
 * RecyclerView, then getData sends one request. The parsed ChallengeRecordResBean either fills the
 * adapter or, when it has no records, swaps the header image for the empty-state image and text.
 * The adapter is attached to the list before the request, so results only need setNewInstance.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChallengeRecordAdapter
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.ChallengeRecordResBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager

import java.util.HashMap

class ChallengeRecordActivity:BaseActivity() {
    var adapter = ChallengeRecordAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_record)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        ScreenMatchManager.resize(findViewById(R.id.clContent))
        initView()
    }

    fun initView() {
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        getData()
    }

    fun getData() {
        // The request carries no parameters, so the map stays empty.
        val map = HashMap<String,Any>()
        NetUtils.getInstance().request(
            1, NetUtils.BaseUrl1, "/api/renren/game/v3/mock/match//enroll/list/1", map, object :
                MyNetCallBack<ChallengeRecordResBean>() {
                override fun onPreLoad() {

                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: ChallengeRecordResBean) {
                   // With zero records the adapter is left as it is and only the empty state is
                   // shown. Otherwise the records are copied into a mutable list that replaces the
                   // adapter's contents.
                   if (response.records.size == 0 ) {
                       showEmpty()
                   } else {
                       adapter.setNewInstance(response.records.toMutableList())
                   }

                }

            }, object :
                TypeToken<ChallengeRecordResBean>() {}.type
        )

    }
     fun showEmpty() {
        // Hiding ivTop and showing ivEmpty and tvEmptyText switch the screen to its empty state;
        // nothing here switches it back.
        findViewById<ImageView>(R.id.ivTop).visibility = View.GONE
         findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
         findViewById<TextView>(R.id.tvEmptyText).visibility = View.VISIBLE
    }
}
