/*
 * Fills each game record row with both players' avatars, levels and nicknames, the result, the
 * start time and links to the record detail and its review video. Tapping an avatar opens that
 * player's page, the detail icon routes to the record detail with gameId and isSelf, and the play
 * icon routes to the review replay. A row with a new review gets a looping wiggle on its play
 * icon. The running AnimatorSet is kept in the icon's tag, so each rebind of a recycled view
 * cancels it first.
 */
package com.pellatro.goplay.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daimajia.easing.Glider
import com.daimajia.easing.Skill
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.ManualBean
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.view.PersonPageView
import com.pellatro.goplay.ui.view.PlayLevelView
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

class ManualListAdapter : BaseQuickAdapter<ManualBean, BaseViewHolder>(R.layout.item_manual_list) {

    /**
     * Whether the list shows the current user's own records. It is read at bind time and at click
     * time, so changing it only affects rows bound or tapped afterwards.
     */
    var isSelf: Boolean = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Registering cl here lets the adapter's child-click listener receive taps on each row's
        // cl view.
        addChildClickViewIds(R.id.cl)

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        ScreenMatchManager.resize(view)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: ManualBean) {

        val blackIcon = holder.getView<ImageView>(R.id.ivLeft)
        blackIcon.setOnClickListener {
            showPersonPage(item.blackUid)
        }
        // The avatar loads only when an icon is present. With a null or empty icon, the view's image
        // is cleared.
        item.blackIcon?.apply {
            ImageLoadUtils.loadCircle(blackIcon, item.blackIcon)
        }
        if (item.blackIcon.isNullOrEmpty()) blackIcon.setImageDrawable(null)

        val whiteIcon = holder.getView<ImageView>(R.id.ivRight)
        whiteIcon.setOnClickListener {
            showPersonPage(item.whiteUid)
        }
        item.whiteIcon?.apply {
            ImageLoadUtils.loadCircle(whiteIcon, item.whiteIcon)
        }
        if (item.whiteIcon.isNullOrEmpty()) whiteIcon.setImageDrawable(null)

        val leftLevelView = holder.getView<PlayLevelView>(R.id.playLevelLeft)
        val rightLevelView = holder.getView<PlayLevelView>(R.id.playLevelRight)
        //左侧等级
        leftLevelView.setStarData(item.blackLevelName, item.blackIsMaster)
        //右侧等级
        rightLevelView.setStarData(item.whiteLevelName, item.whiteIsMaster)

        //左侧昵称
        holder.setText(R.id.tvLeft, item.blackNickname)
        //右侧
        holder.setText(R.id.tvRight, item.whiteNickname)
        //对局结果
        var result = item.result
        // Only codes "0", "1" and "2" append a second line to the result text. Any other non-blank
        // code leaves the result unchanged.
        if (!item.greatWinType.isNullOrBlank()) {
            when (item.greatWinType) {
                "0" ->
                    result += "\n 提杀获胜"

                "1" ->
                    result += "\n 搏杀获胜"

                "2" ->
                    result += "\n 屠龙获胜"
            }
        }
        holder.setText(R.id.tvGameResult, result)
        //开始时间
        holder.setText(R.id.tvTime, item.gameTimeStr.replace(" ", "\n"))
        holder.getView<ImageView>(R.id.ivManualDetail).setOnClickListener {
            LightRouter.navigation(
                "/app/user/my_chess_manual_detail", mutableMapOf(Pair("gameId", item.gameId.toString()), Pair("isSelf", isSelf))
            )
        }

        // Codes 1, 2 and 3 each pick a result color. Any other value sets none, so a recycled view
        // keeps the color from its previous bind.
        when (item.userGameResult) {
            1 -> holder.setTextColor(R.id.tvGameResult, ColorUtils.getColor(R.color.win_green))
            2 -> holder.setTextColor(R.id.tvGameResult, ColorUtils.getColor(R.color.level_pink))
            3 -> holder.setTextColor(R.id.tvGameResult, ColorUtils.getColor(R.color.black33))
        }

        val review = holder.getView<ImageView>(R.id.ivReview)
        val play = holder.getView<ImageView>(R.id.ivVideoPlay)

        if (item.existReviewRecord && isSelf) {
            review.visibility = View.VISIBLE
            play.visibility = View.VISIBLE
            play.setOnClickListener {
                LightRouter.navigation("/app/goGame/video/replay?reviewId=${item.reviewRecordId}")
                if (item.reviewRecordIsNew) {
                    // Clearing the flag and redrawing the whole list makes the rebind take the
                    // clearAnimation branch, so the wiggle stops once the review has been opened.
                    data[getItemPosition(item)].reviewRecordIsNew = false
                    notifyDataSetChanged()
                }
            }
        } else {
            review.visibility = View.GONE
            play.visibility = View.GONE
        }
        //复盘小红点动画
        if (play.tag != null) {
            (play.tag as AnimatorSet).cancel()
            // Cancelling leaves the icon at whatever angle the animation had reached, so rotation
            // is reset before the row is shown again.
            play.rotation = 0F
        }
        if (item.reviewRecordIsNew) {//有新的动画,否则取消
            // The pivot is half the layout width and height, so the icon rotates about its center.
            play.pivotX = (play.layoutParams.width / 2).toFloat()
            play.pivotY = (play.layoutParams.height / 2).toFloat()
            animStart(play)
        } else {
            play.clearAnimation()
        }

    }

    fun showPersonPage(userId: Int) {
        // Opens the profile view for the given uid using the adapter's context. Each avatar passes
        // its own player's uid.
        PersonPageView(userId, context).show()
    }

    /**
     * Rotates back and forth between 5 and -5 degrees, repeating endlessly. The set is kept in the
     * view's tag so a later bind of the same view can cancel it.
     */
    fun animStart(view: ImageView) {
        val set = AnimatorSet()
        val glider = Glider.glide(
            Skill.BackEaseIn, 1000F,
            ObjectAnimator.ofFloat(view, "rotation", 0F, 5F, -5F, 5F, -5F, 5F, -5F, 0F)
        )
        // Each cycle runs for 1000 ms through the eight keyframes, eased by BackEaseIn, and
        // repeats until the set is cancelled.
        glider.repeatCount = ValueAnimator.INFINITE
        glider.duration = 1000L
        view.tag = set
        set.playTogether(glider)
        set.start()
    }
}
