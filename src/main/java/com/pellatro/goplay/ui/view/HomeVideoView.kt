/*
 * Shows a full-screen popup that plays the videos in showData with an AliPlayer drawn onto a
 * SurfaceView. The first entry starts muted and loops. Tapping a row in the list switches playback
 * to that row's video. The close icon, the more button and the cover image each set dismissType
 * before calling dismiss. dismiss unregisters the foreground and background listener, releases the
 * player, and tracks how many seconds the popup stayed open along with dismissType. While the
 * popup is open, the app going to the background pauses the player and coming back to the
 * foreground starts it again.
 */
package com.pellatro.goplay.ui.view

import android.app.Activity
import android.content.Context
import android.view.SurfaceView
import android.widget.ImageView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.HomeVideoItemAdapter
import com.pellatro.goplay.bean.VideoItemBean
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.utils.ScreenMatchManager

class HomeVideoView(context: Context, var showData: MutableList<VideoItemBean>):BaseView(context), LifecycleObserver {
    override fun isMatchParent(): Boolean=true
    override fun isBgTransparent(): Boolean=false
    override fun openInAnim(): Boolean=true
    override fun getLayoutId(): Int = R.layout.view_home_video
    /**
     * Starts true to match the setMute(true) call in initVideo.
     */
    var isMute=true
    /**
     * Holds -1 only until the first video's productId is set in initView. It is then sent with the
     * navigation and tracking calls.
     */
    var playProductId=-1
    var adapter=HomeVideoItemAdapter()
    /**
     * Stays empty if dismiss is reached without one of the three click handlers setting it.
     */
    var dismissType=""
    var videoView: AliPlayer?=null
    var enterTime=0L
    /**
     * Kept so that dismiss can unregister exactly this listener.
     */
    private var appStatusListener: Utils.OnAppStatusChangedListener?=null
    override fun initView() {
        TrackManager.track("home_video_show")
        enterTime=System.currentTimeMillis()

        // The player must exist before initVideo and play run, because both dereference it with
        // !!.
        videoView= AliPlayerFactory.createAliPlayer(context)
        // The config is read, changed and then assigned back so that the player uses the new
        // referrer.
        videoView!!.config.let {
            it.mReferrer="https://kid.example"
            videoView!!.config=it
        }
        ScreenMatchManager.resize(this)
        findViewById<RecyclerView>(R.id.recycleView).adapter=adapter
        findViewById<RecyclerView>(R.id.recycleView).layoutManager=LinearLayoutManager(context)
        // Listeners are attached before the first prepare so that onPrepared can start playback.
        initVideo()
        // showData must not be empty, because index 0 is read without a check.
        play(showData[0].videoUrl)
        playProductId=showData[0].productId
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissType="dismiss"
            dismiss()
        }
        adapter.setOnItemClickListener { madapter, view, position ->
            val data=adapter.data[position] as VideoItemBean
            adapter.playIndex = position
            playProductId=data.productId
            // The whole list is refreshed so that the row marked by playIndex is redrawn.
            adapter.notifyDataSetChanged()
            TrackManager.track("home_video_video_switch", mutableMapOf("productId" to data.productId))
            play(data.videoUrl)
        }
        adapter.setNewInstance(showData)
        findViewById<ImageView>(R.id.ivVoice).setOnClickListener {

        }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            LightRouter.navigation("/app/class/center")
            dismissType="goClassCenter"
            TrackManager.track("home_video_more_click", mutableMapOf("productId" to playProductId))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivVideoCover).setOnClickListener {
            LightRouter.navigation("/app/video/play", mutableMapOf("productId" to playProductId))
            dismissType="goVideoDetail"
            TrackManager.track("home_video_click",mutableMapOf("productId" to playProductId))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivVoice).setOnClickListener {
            isMute=!isMute
            videoView!!.setMute(isMute)
            findViewById<ImageView>(R.id.ivVoice).setImageResource(if (isMute)R.mipmap.img_icon_video_voice_0 else R.mipmap.img_icon_video_voice)
        }
        // The listener is stored through also, so the same instance is later passed to unregister.
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity?) {
                LogUtils.d("onForeground")
                if(videoView!=null){
                    videoView!!.start()
                }
            }

            override fun onBackground(activity: Activity?) {
                LogUtils.d("onBackground")
                if(videoView!=null){
                    videoView!!.pause()
                }
            }
        }.also { appStatusListener=it })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The owner is the context if that is a LifecycleOwner, and otherwise the one set on the
        // view tree.
        val lifecycleOwner = context as? LifecycleOwner ?: ViewTreeLifecycleOwner.get(this)
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    override fun dismiss() {
        // Unregistering before release stops a later foreground callback from starting a player
        // that has already been released.
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
        appStatusListener=null
        videoView!!.release()
        // The elapsed time is divided into whole seconds, so for example 65,400 ms is reported as
        // 65.
        TrackManager.track("home_video_dismiss",mutableMapOf("showTime" to (System.currentTimeMillis()-enterTime)/1000,
        "type" to dismissType))
        super.dismiss()
    }

    /**
     * Each call replaces the current data source and prepares it again, and the prepared listener
     * then starts playback.
     */
    fun play(url:String){
        val source= UrlSource()
        source.setUri(url)
        videoView!!.setDataSource(source)
        videoView!!.prepare()
    }

    fun initVideo(){
        videoView!!.setMute(true)
        videoView!!.setOnPreparedListener {
            videoView!!.start()
        }
        // Loop playback by preparing again once the video ends
        videoView!!.setOnCompletionListener {
            videoView!!.prepare()
        }
        // The player renders onto the surface of the SurfaceView from the layout.
        videoView!!.setSurface(findViewById<SurfaceView>(R.id.surfaceView).holder.surface)
        // The video is cropped to fill the surface while keeping its aspect ratio.
        videoView!!.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
    }
}
