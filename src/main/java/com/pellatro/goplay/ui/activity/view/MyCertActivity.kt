/*
 * Shows the user's challenge certificates, fetched from one fixed endpoint. onCreate sets the
 * layout, hooks the back button and resizes the content. It then calls initView, which attaches
 * the adapter before getData sends the request, so the adapter is ready when records arrive. An
 * empty result hides the top image and shows the empty-state views instead of filling the list.
 */
package com.pellatro.goplay.ui.activity.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ChallengeCertAdapter
import com.pellatro.goplay.base.BaseActivity
import com.pellatro.goplay.bean.ChallengeCertResBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.activity_challenge_cert.*

class MyCertActivity : BaseActivity() {

    // One adapter instance is shared by initView and the network callback, and fetched records
    // replace its contents.
    var adapter = ChallengeCertAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_cert)
        ivBack.setOnClickListener {
            finish()
        }
        ScreenMatchManager.resize(clContent)
        initView()
    }

    fun initView() {
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
        getData()
    }

    fun getData() {
        val map = HashMap<String, Any>()
        NetUtils.getInstance().request(
            1,
            NetUtils.BaseUrl1,
            "/api/renren/game/v3/mock/match/cert/list/1",
            map,
            object : MyNetCallBack<ChallengeCertResBean>() {
                override fun onPreLoad() {
                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: ChallengeCertResBean) {
                    // A zero-size record list shows the empty state and leaves the adapter
                    // untouched. Otherwise the records are copied into a mutable list that
                    // replaces the adapter data.
                    if (response.records.size == 0)
                        showEmpty()
                    else
                        adapter.setNewInstance(response.records.toMutableList())
                }
            },
            object : TypeToken<ChallengeCertResBean>() {}.type
        )
    }


    fun showEmpty() {
        ivTop.visibility = View.GONE
        ivEmpty.visibility = View.VISIBLE
        tvEmptyText.visibility = View.VISIBLE
    }

}
