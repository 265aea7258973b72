/*
 * Binds ClassBean rows into the course list: rows whose levelTwoPinyin is "qiepianke" show a video
 * card, and all others show a normal course card with teacher, price and learner count. One
 * AliPlayer in videoView is shared by every row, and playPos picks the row that plays. playItem
 * stores the position, stops the player and rebinds every row. When the matching row binds, it
 * hides its cover and calls play(), which releases the old player, builds a new one and prepares
 * the URL, and playback starts in the prepared listener. onPause and destory release the player.
 */
package com.pellatro.goplay.adapter

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ClassBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 课程中心适配器
 */
class ClassCenterAdapter : BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.item_class_center) {

    /**
     * Replaced on every play() call, so its listeners and settings are applied in createVideoView.
     * It is first created in onAttachedToRecyclerView, before any row binds.
     */
    lateinit var videoView: AliPlayer
    /**
     * Adapter position of the row that should play; -1 matches no row because positions start at
     * 0.
     */
    var playPos = -1//播放的位置
    /**
     * Chooses the voice icon and follows the player's mute state; createVideoView sets it back to
     * true, so each new clip starts muted.
     */
    var isMute = true
    var videoPause = false
    /**
     * Set at attach from the user id: an even id such as 8 shows the free-learn tag, an odd id
     * such as 7 hides it.
     */
    var freeLearn = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // Scales each inflated item view once, before the holder wraps it.
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        createVideoView()
        freeLearn = UserManager.getInstance().id%2==0
    }

    override fun convert(holder: BaseViewHolder, item: ClassBean) {
        if (item.levelTwoPinyin == "qiepianke") {
            //切片课视频
            showVideoItem(holder, item)
        } else {
            showNormalItem(holder, item)
        }

    }

    /**
     * 切片课显示
     */
    fun showVideoItem(holder: BaseViewHolder, item: ClassBean) {
        // Both containers are set on every bind because recycled holders may have shown the other
        // card type.
        holder.setVisible(R.id.clNormal, false)
        holder.setVisible(R.id.clVideo, true)

        val ivVoice = holder.getView<ImageView>(R.id.ivVoice)
        // Reassigned on each bind; it toggles the shared player, so the change affects whichever
        // row is playing.
        ivVoice.setOnClickListener {
            //视频静音操作
            isMute = !isMute
            videoView.setMute(isMute)
            ivVoice.setImageResource(if (isMute) R.mipmap.img_icon_video_voice_0 else R.mipmap.img_icon_video_voice)
        }

        val ivCover = holder.getView<ImageView>(R.id.ivCover)
        // The cover is shown and the voice button hidden on every bind; only the row at playPos
        // reverses this, so a recycled holder from the playing row goes back to its idle look.
        ivCover.visibility = View.VISIBLE
        holder.setVisible(R.id.tvFreeLearn,freeLearn)
        ImageLoadUtils.load(ivCover, item.banner)
        val surfaceView = holder.getView<SurfaceView>(R.id.surfaceview)
        holder.setVisible(R.id.ivVoice, false)
        //播放视频
        if (getItemPosition(item) == playPos) {
            // With no URL, playPos moves up by one, so a row at the next position that binds later
            // plays instead, e.g. 2 becomes 3.
            if (!item.videoUrl.isNullOrEmpty()) {
                // post runs the block on the UI thread after the current bind returns.
                surfaceView .post{
                    ivCover.visibility = View.GONE
                    holder.setVisible(R.id.ivVoice, true)
                    play(item.videoUrl!!, surfaceView as SurfaceView) }
            } else playPos++
        }
        // Keeps the icon in line with isMute, which all rows share.
        ivVoice.setImageResource(if (isMute) R.mipmap.img_icon_video_voice_0 else R.mipmap.img_icon_video_voice)
        holder.setText(R.id.tvVideoName, item.productName)
        holder.setText(R.id.tvVideoLearnNum, "已学习${item.saleCnt}人")
        val ivVideoIcon = holder.getView<ImageView>(R.id.ivVideoIcon)
        ImageLoadUtils.loadCircle(ivVideoIcon, item.teacherIcon)
        holder.setText(R.id.tvVideoTeacherName, item.teacherName)
    }

    /**
     * 切片课视频播放
     * @param pos 播放第几个
     */
    fun playItem(pos: Int) {
        playPos = pos
        LogUtils.d("播放第pos条目pos=$pos")
        if (videoView != null) {
            videoView.stop()
        }
        // Rebinding every row is what starts playback: the row at pos matches playPos in
        // showVideoItem.
        notifyDataSetChanged()
    }


    fun createVideoView() {
        videoView = AliPlayerFactory.createAliPlayer(context)
        isMute = true
        videoView.setMute(true)
        val config: PlayerConfig = videoView.config
        // The config is read, changed and then written back, so the referrer only takes effect on
        // assignment.
        config.mReferrer = "https://kid.example"
        videoView.config = config
        // prepare() in play does not start playback; start happens here once preparation ends.
        videoView.setOnPreparedListener {
            videoView.start()
        }

        videoView.setOnCompletionListener {
            //通知视频播放结束
            MessageConstants.sendMessage(1011)
        }

        //设置画面拉伸方式为全屏
        videoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)

    }

    fun play(url: String,surfaceView: SurfaceView) {
        //释放旧的播放实例
        if (videoView != null) {
            // The old instance is reset and released before createVideoView makes a fresh one,
            // which also resets isMute to true.
            videoView.reset()
            videoView.release()
        }
        createVideoView()
        // Renders into the surface of the row that matched playPos.
        videoView.setSurface(surfaceView.holder.surface)
        val source = UrlSource()
        source.setUri(url)
        videoView.setDataSource(source)
        videoView.prepare()
        videoPause = false
    }

    /**
     * Releases the player without replacing it; a later play() creates a new one.
     */
    fun destory() {
        if (videoView != null) {
            videoView.reset()
            videoView.release()
        }
    }

    /**
     * Same release as destory, and it also sets videoPause so callers can tell that playback was
     * torn down.
     */
    fun onPause() {
        if (videoView != null) {
            LogUtils.d("清除播放view")
            videoView.reset()
            videoView.release()
            videoPause = true
        }
    }

    /**
     * 普通课列表展示
     */
    fun showNormalItem(holder: BaseViewHolder, item: ClassBean) {
        holder.setVisible(R.id.clNormal, true)
        holder.setVisible(R.id.clVideo, false)
        holder.setText(R.id.tvIclass_name, item.productName)
        val ivIclassPortrait = holder.getView<ImageView>(R.id.ivIclassPortrait)
        ImageLoadUtils.loadCircle(ivIclassPortrait, item.teacherIcon)
        //不同的展示类型，展示不同数据 长期课、体验课、专项课展示开课时间
        holder.setVisible(R.id.tvStartTime, item.levelTwoPinyin == "changqike" ||
                item.levelTwoPinyin == "tiyanke" ||
                item.levelTwoPinyin == "zhuanxiangke")
        // Start time text is set even when the row hides it; only "changqike", "tiyanke" and
        // "zhuanxiangke" rows show it.
        holder.setText(R.id.tvStartTime, "开课时间：" + item.startTime)
        holder.setText(R.id.tvTeacher, "主讲老师：" + item.teacherName)
        holder.setText(R.id.tvPrice, item.price)
        holder.setText(R.id.tvLearnNum, "已学习" + item.saleCnt + "人")
        val tvLinePrice = holder.getView<TextView>(R.id.tvLinePrice)
        val showPrice = item.showPrice
        // The struck-through list price shows only for a non-null, non-empty showPrice; otherwise
        // the view is removed from the layout.
        if (showPrice!=null && showPrice.isNotEmpty()){
            tvLinePrice .visibility = View.VISIBLE
            SpanUtils.with(tvLinePrice).append("¥"+showPrice).setStrikethrough().create()
        } else  tvLinePrice.visibility = View.GONE

    }


}
