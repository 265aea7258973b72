/*
 * Shows the weekly or monthly leaderboard result as a full-screen popup driven by the home popup
 * flow. initView picks a header image from the month or the week flag, sets the star rank, reveals
 * one reward slot per award type, and then switches between the on-board and not-on-board layouts.
 * Invite popups are held back with InviteViewManager.notShow(this) while it is shown, and dismiss
 * releases them with canShow(this) and sends message 206. homeShow and homeDismiss are the entry
 * and exit used alongside HomePopViewManager.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.BoardBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.HomePopViewManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.view_home_award.view.*

class HomeAwardView(
    var isMonth: Boolean,
    var boardBean: BoardBean,
    context: Context
) : BaseView(context), IOnHomeShow {
    override fun getLayoutId(): Int {
        return R.layout.view_home_award
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }

    override fun wight(): Int {
        return 100
    }

    override fun openInAnim(): Boolean {
        return true
    }

    override fun initView() {
        ScreenMatchManager.resize(this)
        ivClose.setOnClickListener {
            homeDismiss()
        }
        btnTake.setOnClickListener {
            homeDismiss()
        }
        // Must stay paired with canShow(this) in dismiss, or invite popups stay blocked after this
        // view closes.
        InviteViewManager.getInstance().notShow(this)
        // Months 1 to 12 each pick their own header; any other value keeps the layout's default
        // image.
        when (boardBean.month) {
            1 -> {
                ivTop.setImageResource(R.mipmap.img_month_1)
            }
            2 -> {
                ivTop.setImageResource(R.mipmap.img_month_2)
            }
            3 -> {
                ivTop.setImageResource(R.mipmap.img_month_3)
            }
            4 -> {
                ivTop.setImageResource(R.mipmap.img_month_4)
            }
            5 -> {
                ivTop.setImageResource(R.mipmap.img_month_5)
            }
            6 -> {
                ivTop.setImageResource(R.mipmap.img_month_6)
            }
            7 -> {
                ivTop.setImageResource(R.mipmap.img_month_7)
            }
            8 -> {
                ivTop.setImageResource(R.mipmap.img_month_8)
            }
            9 -> {
                ivTop.setImageResource(R.mipmap.img_month_9)
            }
            10 -> {
                ivTop.setImageResource(R.mipmap.img_month_10)
            }
            11 -> {
                ivTop.setImageResource(R.mipmap.img_month_11)
            }
            12 -> {
                ivTop.setImageResource(R.mipmap.img_month_12)
            }
        }
        // Runs after the month switch, so a weekly board always shows the week title whatever
        // month is set.
        if (!isMonth) {
            ivTop.setImageResource(R.mipmap.img_week_title)
        }
        ivNotOnBoard.setImageResource(if (isMonth) R.mipmap.img_not_on_board_month else R.mipmap.img_not_on_board_week)
        // An empty finalRank leaves rankView untouched.
        if (!StringUtils.isEmpty(boardBean.finalRank)) {
            rankView.setStarData(boardBean.finalRank)
        }
        if (boardBean.awardVOList != null) {
            // Types 0, 3 and 2 reveal the left, center and right slots; other types are ignored,
            // and a later entry of the same type overwrites that slot's content.
            for (bean in boardBean.awardVOList) {
                when (bean.type) {
                    //神秘奖励
                    0 -> {
                        flLeft.visibility = View.VISIBLE
                        tvLeft.visibility = View.VISIBLE
                        ImageLoadUtils.load(ivLeft, bean.content)
                    }
                    //语音
                    3 -> {
                        flCenter.visibility = View.VISIBLE
                        tvCenter.visibility = View.VISIBLE
                        ivCenter.setRepeatCount(0)
                        ImageLoadUtils.loadPag(ivCenter, bean.content)
                    }
                    //头像框
                    2 -> {
                        flRight.visibility = View.VISIBLE
                        tvRight.visibility = View.VISIBLE
                        ImageLoadUtils.load(ivRight, bean.content)
                        // The avatar-frame preview uses the current user's nickname, recolored
                        // only when the award supplies specialNameColor as a color string.
                        tvNickName.text = UserManager.getInstance().user.nickName
                        if (bean.specialNameColor != null) {
                            tvNickName.setTextColor(ColorUtils.string2Int(bean.specialNameColor))
                        }
                    }
                }
            }
        }
        // When not on board, llRank and clAward are hidden and the button reads "好的", even if
        // awards were filled in above.
        if (boardBean.isOnBoard) {
            ivNotOnBoard.visibility = View.GONE
            llRank.visibility = View.VISIBLE
            clAward.visibility = View.VISIBLE
            btnTake.text = "开心收下"
        } else {
            ivNotOnBoard.visibility = View.VISIBLE
            llRank.visibility = View.GONE
            clAward.visibility = View.GONE
            btnTake.text = "好的"
        }
    }

    override fun dismiss() {
        super.dismiss()
        MessageConstants.sendMessage(206)
        InviteViewManager.getInstance().canShow(this)
    }

    override fun homeShow() {
        show()
    }

    // Both buttons close through here: dismiss() runs first, then HomePopViewManager is told;
    // calling dismiss() alone skips that notice.
    override fun homeDismiss() {
        dismiss()
        HomePopViewManager.getInstance().dismiss()
    }
}
