/*
 * Plays a review video for reviewId, which the presenter loads and hands back through
 * getDataSuccess. initVideo configures PlayAudioControllerNew with a URL and surface, and its work
 * waits for onPrepared. Once prepared, it lays out the overlay views from a 16:9 geometry, puts a
 * coloured tick on the seek bar for each remark, and fills a RecyclerView with the same remarks.
 * It then seeks to the saved position. Tapping a tick or a list item seeks to that remark.
 * onDestroy saves progress in seconds, or 0 when playback reached the end. The invite view is
 * hidden in initView and allowed again in onDestroy.
 */
package com.pellatro.goplay.ui.activity.view

import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.ReviewItemAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.ReviewVideoBean
import com.pellatro.goplay.bean.ReviewVideoDotBean
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.ui.activity.contract.IReviewVideoContract
import com.pellatro.goplay.ui.activity.presenter.ReviewVideoPresenter
import com.pellatro.goplay.widget.PlayAudioControllerNew
import com.pellatro.goplay.widget.PolyvTickSeekBar

import kotlinx.android.synthetic.main.activity_review_video.*

/**
 * 复盘-播放视频
 */
class ReviewVideoActivity : BaseMvpActivity<ReviewVideoPresenter>(), IReviewVideoContract.View {
    // Set by onComplete. onDestroy then saves 0 instead of the current position, so the next open
    // starts from the beginning.
    var videoFinished = false

    var isFirstPrepared = true


    override fun createPresenter(): ReviewVideoPresenter {
        return ReviewVideoPresenter()
    }

    // A plain public field, so the injector class can assign it from the intent extras. If it
    // stays empty, initView requests no data at all.
    @JvmField
    var reviewId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_review_video
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initView() {
        //隐藏邀请组件
        InviteViewManager.getInstance().notShow(this)
        if (!StringUtils.isEmpty(reviewId)) {
            mPresenter.getReviewData(reviewId)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    // Stays -1 until initVideo copies it from the loaded data. onDestroy always sends it along
    // with the saved progress.
    var videoId: Int = -1

    override fun getDataSuccess(data: ReviewVideoBean) {
        initVideo(data)
    }


    /*
    * 初始化视频
    * */
    fun initVideo(data: ReviewVideoBean) {
        videoId = data.videoId
        // The loading indicator stays up until onPrepared dismisses it. If videoUrl is null or
        // empty, no URL is set.
        showLoading()
        playAudioController!!.speedEnable(true)
        playAudioController!!.setSurfaceView(findViewById<SurfaceView>(R.id.surfaceView))

        if (!data.videoUrl.isNullOrEmpty()) {
            playAudioController!!.setUrl(data.videoUrl)
        }

        // Ticks are built inside onPrepared because setTicks divides by the controller's duration,
        // which the video has to be prepared to supply.
        playAudioController!!.setOnVideoPareListener(object : PlayAudioControllerNew.OnVideoPareListener {
            override fun onPrepared() {
                dismissLoading()
                /*绘制背景*/
                initBlackboard()
                /*添加打点*/
                setTicks(data)
                //跳转到概要视频里面播放时间的位置
                if (data.currentSeconds > 0) {
                    // Saved seconds are converted to milliseconds for seekTo, e.g. 75 becomes
                    // 75000. A value of 0 or less leaves playback at the start.
                    playAudioController!!.seekTo((data.currentSeconds * 1000).toLong())
                }

            }

            override fun onComplete() {
                videoFinished = true
            }
        })

        val tvskip = playAudioController!!.findViewById<TextView>(R.id.tv_skip)
        playAudioController!!.setChooseTypeHidden()
        tvskip.visibility = View.GONE


    }

    private fun setTicks(reviewVideoBean: ReviewVideoBean) {
        // A null remark list returns early, so no ticks, tick listener or list adapter are set up.
        val reviewList = reviewVideoBean.remarkRecords ?: return
        val ticks = ArrayList<PolyvTickSeekBar.TickData>()
        reviewList.forEach {
            // Float maths: seconds × 1,000,000 ÷ duration. For example, 30 s with a duration of
            // 120000 gives 250.
            val left = (it.seconds * 100f * 1000 * 10) / playAudioController!!.duration
            // Stays -1 when remarkType is non-empty but matches none of the three names. An empty
            // type gets the same orange as "summarize".
            var color = -1
            if (!StringUtils.isEmpty(it.remarkType)) {
                when (it.remarkType) {
                    "improve" -> {
                        color = ColorUtils.getColor(R.color.review_red)
                    }
                    "praise" -> {
                        color = ColorUtils.getColor(R.color.review_green)
                    }
                    "summarize" -> {
                        color = ColorUtils.getColor(R.color.review_orange)
                    }
                }
            } else {
                color = ColorUtils.getColor(R.color.review_orange)
            }

            // The remark bean is kept as the tag so the click listener can cast it back and read
            // its seconds.
            ticks.add(PolyvTickSeekBar.TickData(left, color, it))
        }

        playAudioController!!.setTicks(ticks)
        playAudioController!!.setOnTickClickListener(object : PolyvTickSeekBar.OnTickClickListener {
            override fun onTickClick(tickData: PolyvTickSeekBar.TickData) {
                val bean = tickData.tag as ReviewVideoDotBean
                playAudioController!!.seekTo((bean.seconds * 1000).toLong())
                // After seeking, playback is restarted only when the controller reports status 4
                // or 6. In any other state the seek alone moves the position.
                if (playAudioController!!.getVideoStatus() == 4 || playAudioController!!.getVideoStatus() == 6) {
                    playAudioController!!.start()
                }

            }

            override fun onSeekBarClick(): Boolean {
                return true
            }
        })
        //加载recycleview
        val reviewItemAdapter = ReviewItemAdapter(R.layout.item_review_video)
        // Adapter positions follow remarkRecords, so position indexes the same beans that produced
        // the ticks.
        reviewItemAdapter.data = reviewVideoBean.remarkRecords
        recycleView.adapter = reviewItemAdapter
        recycleView.layoutManager = LinearLayoutManager(this)
        //设置recycleview的点击事件
        reviewItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val reviewData=reviewItemAdapter.data[position] as ReviewVideoDotBean
            // Same seek-then-maybe-start sequence as a tick click, with show() called on the
            // controller first.
            playAudioController!!.show()
            playAudioController!!.seekTo((reviewData.seconds * 1000).toLong())

            if (playAudioController!!.getVideoStatus() == 4 || playAudioController!!.getVideoStatus() == 6) {
                playAudioController!!.start()
            }
        }
    }


    // Filled in by initBlackboard from the screen size, in pixels.
    private var blackboardTopMargin: Int = 0
    private var blackboardLeftMargin: Int = 0
    private var largeVideoTopMargin: Int = 0
    private var largeVideoLeftMargin: Int = 0

    /*
   * 绘制背景
   * */
    private fun initBlackboard() {
        var screenWidth = ScreenUtils.getScreenWidth()
        var screenHeight = ScreenUtils.getScreenHeight()
        var videoHeight = ScreenUtils.getScreenHeight()
        // Swaps the values so that the longer side is always treated as the width, whatever the
        // orientation.
        if (screenWidth < videoHeight) {   //横竖屏做兼容
            screenWidth = ScreenUtils.getScreenHeight()
            screenHeight = ScreenUtils.getScreenWidth()
            videoHeight = ScreenUtils.getScreenWidth()
        }
        // Integer division truncates before multiplying. On 2340×1080, 2340/16*9 = 1314, which is
        // more than 1080, so the height stays 1080 and the width becomes 1080/9*16 = 1920.
        val maxWidthHeight = screenWidth / 16 * 9
        if (maxWidthHeight < videoHeight) {
            videoHeight = maxWidthHeight
        }
        //按照比例16:9的比例，计算出内容的宽高
        val videoWidth = videoHeight / 9 * 16
        //按照比例算出itemView的gap值
        val clMarginBottom = (videoHeight * 0.02).toInt()
        //按照比例算出blackboard的宽
        val blnaWidth = (videoWidth * 0.24).toInt()
        //按照比例算出blackboard的高
        val blanHeight: Int = (blnaWidth / 4 * 3).toInt()
        //获取大屏视频的leftMargin值
        largeVideoLeftMargin = (screenWidth - videoWidth) / 2

        //获取大屏视频的topMargin值
        largeVideoTopMargin = (screenHeight - videoHeight) / 2

        //获取blackboard的leftMargin值
        blackboardLeftMargin =
            largeVideoLeftMargin + (videoWidth * 0.73).toInt() + ((videoWidth * 0.01).toInt()) * 2
        //获取blackboard的topMargin值
        blackboardTopMargin = largeVideoTopMargin + blanHeight + clMarginBottom + 20


        /**
         * 设置llKnowledge的的参数
         */
        val layoutParams =
            llKnowledge.layoutParams as RelativeLayout.LayoutParams

        //设置宽高
        layoutParams.width = blnaWidth
        // Fills the rest of the column below the top box: 1080 − 345 − 42 = 693 in the example.
        layoutParams.height = videoHeight - blanHeight - (clMarginBottom * 2)
        //设置margin
        layoutParams.setMargins(
            blackboardLeftMargin,
            blackboardTopMargin,
            0,
            0
        )
        llKnowledge.layoutParams = layoutParams
        llKnowledge.visibility = View.VISIBLE

        /**
         * 设置ivTvbg的的参数
         */
        val tvLayoutParams =
            ivTvbg.layoutParams as RelativeLayout.LayoutParams
        //设置宽高
        tvLayoutParams.width = blnaWidth + 20
        // ivTvbg is 20 px wider and 40 px taller than the blackboard box, shifted 10 px left and
        // 15 px up from the gap.
        tvLayoutParams.height = blanHeight + 40
        //设置margin
        tvLayoutParams.setMargins(
            blackboardLeftMargin - 10,
            largeVideoTopMargin + clMarginBottom - 15,
            0,
            0
        )
        // The params object was changed in place rather than set again, so requestLayout is what
        // applies the new size and margins.
        ivTvbg.requestLayout()
        ivTvbg.visibility = View.VISIBLE
    }


    override fun onDestroy() {
        playAudioController!!.release()
        //保存进度
        if (!videoFinished) {
            // Position is converted to whole seconds by integer division, e.g. 75800 becomes 75.
            mPresenter.saveProgress(reviewId, (playAudioController!!.position / 1000), videoId)
        } else {
            mPresenter.saveProgress(reviewId, 0, videoId)
        }
        super.onDestroy()
        // Runs after super.onDestroy and undoes the notShow call made in initView.
        InviteViewManager.getInstance().canShow(this)
    }

}
