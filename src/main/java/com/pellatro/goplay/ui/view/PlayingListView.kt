/*
 * Shows a full-screen, opaque list of the games in one room, fetched from the network by roomId.
 * The constructor receives the currently selected game id, the room and a listener. initView
 * attaches the adapter, starts the fetch and wires the close button and item clicks. Tapping a
 * game notifies the listener only when its gameId differs from selectGameId, and the panel
 * dismisses in both cases.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.PlayingListAdapter
import com.pellatro.goplay.bean.PlayingGameBean
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ScreenMatchManager

class PlayingListView(context: Context, var selectGameId: Int,var roomId:Int, var selectListener: gameSelectListener) :
    BaseView(context) {

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.view_playing_list
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    /**
     * Created when the object is constructed, so it already exists when initView attaches it and
     * when the network callback fills it.
     */
    var adapter = PlayingListAdapter(selectGameId)
    override fun initView() {
        ScreenMatchManager.resize(this)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        getListData()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The lambda's own adapter parameter hides the property, so the body uses this.adapter.
        // The position indexes its data list, which holds PlayingGameBean items.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val gameId = (this.adapter.data[position] as PlayingGameBean).gameId
            if (selectGameId != gameId){
                selectListener.onSelect(gameId)
            }
            LogUtils.d((this.adapter.data[position] as PlayingGameBean).gameId)
            dismiss()
        }
    }

    /**
     * On success the adapter's data is replaced with a mutable copy of the response. Errors fall
     * through to the base handling, and nothing is shown while loading. The TypeToken passes the
     * generic List type for parsing.
     */
    fun getListData() {
        NetUtils.getInstance().request(1,NetUtils.BaseUrl1,
            "/api/renren/game/v3/user/game/guidance/roomGameList/MYSELF", mutableMapOf<String,Any>(
                "roomId" to roomId
            ), object :
                MyNetCallBack<List<PlayingGameBean>>(){
                override fun onPreLoad() {
                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: List<PlayingGameBean>) {
                    adapter.setNewInstance(response.toMutableList())
                }
            },object : TypeToken<List<PlayingGameBean>>(){}.type
        )
    }

    /**
     * Receives the gameId of a newly chosen game, and is called only when it differs from the
     * current one.
     */
    interface gameSelectListener {
        fun onSelect(gameId: Int)
    }
}
