/*
 * Shows a full-screen leaderboard panel. It has a week/month toggle and a current/previous period
 * toggle, and it fills the user's own row and a list adapter from each fetched RankBean. initView
 * wires the clicks and starts the first fetch. getData requests the board, and its callback passes
 * the bean to initData, which rewrites every label, the medal image and the rank styling.
 * weekStatus and isPre are shared state read by each fetch: switchRank resets isPre to false, and
 * switchLastWeek flips it. initView tells the invite manager not to show, and dismiss allows it
 * again.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.MoreRankAdapter
import com.pellatro.goplay.bean.RankBean
import com.pellatro.goplay.constant.MessageConstants
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.MyNetCallBack
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.network.http.NetError
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager

import kotlinx.android.synthetic.main.view_more_rank.view.*

class MoreRankView(var isWeek:Boolean,context: Context) :BaseView(context){

  var rankAdapter=MoreRankAdapter()
  // Starts from the constructor flag. This and isPre are the only inputs getData receives from the
  // click handlers, and notifyLastRankView reads them to choose its label.
  var weekStatus=isWeek
  var isPre=false
  private var rankTextSize=0f
  private var rankTextColors: ColorStateList?=null
  override fun getLayoutId(): Int {
      return R.layout.view_more_rank
  }

  override fun isMatchParent(): Boolean {
      return true
  }

  override fun initView() {
      InviteViewManager.getInstance().notShow(this)
      ScreenMatchManager.resize(this)
      // The layout's original pixel size and colors are captured before any data arrives. This
      // lets an on-board result restore them after an earlier off-board result shrank and
      // recoloured the label.
      rankTextSize=tvMyRank.textSize
      rankTextColors=tvMyRank.textColors
      rvRank.layoutManager=LinearLayoutManager(context)
      rvRank.adapter=rankAdapter
      ivPlay.setOnClickListener {
          MessageConstants.sendMessage(203)
          dismiss()
      }
      tvWeekRank.setOnClickListener {
          // switchRank must run before getData, because it sets weekStatus and clears isPre. For
          // example, tapping month while viewing last week requests boardType 1 with preOrCurrent
          // 0.
          switchRank(true)
          getData(weekStatus,isPre)
      }
      tvMonthRank.setOnClickListener {
          switchRank(false)
          getData(weekStatus,isPre)
      }
      ivClose.setOnClickListener {
          dismiss()
      }
      // weekStatus already equals the constructor flag and isPre is false, so calling getData
      // before switchRank sends the same request that switchRank would produce.
      getData(weekStatus,isPre)
      switchRank(weekStatus)
  }

    override fun dismiss() {
        super.dismiss()
        InviteViewManager.getInstance().canShow(this)
    }

  fun setData(rankBean: RankBean){
      initData(rankBean)

  }

  fun initData(rankBean: RankBean){
      tvRankTitle.text=rankBean.boardName
      // Empty values are replaced with "-" on the bean itself, so the subtitle reads "-组" instead
      // of a bare "组".
      if(StringUtils.isEmpty(rankBean.groupName)){
          rankBean.groupName="-"
      }
      if(StringUtils.isEmpty(rankBean.rankDuration)){
          rankBean.rankDuration="-"
      }
      tvSubTitle.text  =rankBean.groupName+"组"
      tvNickName.text=UserManager.getInstance().getUser().nickName
      tvWinCount.text=rankBean.victoryCount
      tvName.text=UserManager.getInstance().getUser().nickName
      tvRank.text=rankBean.finalRank

      tvRankTime.text="排名周期："+rankBean.rankDuration
      ImageLoadUtils.loadCircle(ivMyIcon,rankBean.icon)
      // The adapter receives a mutable copy of boardUserVOList, which replaces the previous list.
      rankAdapter.setNewInstance(rankBean.boardUserVOList.toMutableList())
      // When finalRank is null, ivRank is hidden.
      ivRank.visibility= View.INVISIBLE
      if(rankBean.finalRank!=null){
          // Ranks "1", "2" and "3" show the gold, silver and copper medal image. Any other string
          // leaves the medal hidden.
          when(rankBean.finalRank){
             "1"->{
                 ivRank.visibility=VISIBLE
                 ivRank.setImageResource(R.mipmap.icon_gold)
             }
             "2"->{
                 ivRank.visibility=VISIBLE
                 ivRank.setImageResource(R.mipmap.icon_silver)
             }
             "3"->{
                 ivRank.visibility=VISIBLE
                 ivRank.setImageResource(R.mipmap.icon_copper)
             }
              else->{
                  ivRank.visibility= View.INVISIBLE
              }
          }
      }
      tvMyRank.text=rankBean.finalRank
      // The medal and the number are never both visible. Rank "2" shows the silver icon and hides
      // tvMyRank, while rank "7" hides the icon and shows "7".
      tvMyRank.visibility= if(ivRank.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE


      if(!rankBean.isOnBoard){
          tvMyRank.text="未上榜"
          // The single-argument setTextSize takes sp units, so this size is scaled by the screen
          // factor. The else branch restores the pixel size captured in initView with
          // COMPLEX_UNIT_PX.
          tvMyRank.setTextSize(6* ScreenMatchManager.getScale())
          tvMyRank.setTextColor(ColorUtils.getColor(R.color.brown))
          ivRank.visibility= View.INVISIBLE
      }else{
          tvMyRank.setTextSize(TypedValue.COMPLEX_UNIT_PX,rankTextSize)
          rankTextColors?.let { tvMyRank.setTextColor(it) }
      }
      // Runs after the on-board check, so an empty or "-" rank replaces any earlier text,
      // including "未上榜", with "-".
      if(StringUtils.isEmpty(rankBean.finalRank) ||rankBean.finalRank=="-"){
          tvMyRank.text="-"
      }
      ImageLoadUtils.loadCircle(ivIcon,rankBean.icon)
      tvCupCount.text=rankBean.victoryCount
      // Listeners are reattached on every load, so both avatars open the profile for the userId of
      // the latest bean.
      tvLastRank.setOnClickListener {
          switchLastWeek()
      }
      ivMyIcon.setOnClickListener {
          PersonPageView(rankBean.userId,context).show()
      }
      ivIcon.setOnClickListener {
          PersonPageView(rankBean.userId,context).show()
      }
  }

    // Flips between the current and the previous period of the selected board type, refetches,
    // then relabels the button.
    fun switchLastWeek() {
        isPre=!isPre
        getData(weekStatus,isPre)
        notifyLastRankView()
    }

    fun notifyLastRankView(){
        if(weekStatus){
            // The label names the period that the next tap will switch to. While viewing the
            // current week, the button reads "上周排行".
            tvLastRank.text=if(isPre) "本周排行" else "上周排行"
        }else{
            tvLastRank.text=if(isPre) "本月排行" else "上月排行"
        }
    }

    fun switchRank(isWeek: Boolean) {
        weekStatus=isWeek
        isPre=false
        tvWeekRank.setBackgroundResource(if(isWeek)R.mipmap.more_rank_left_select else R.mipmap.more_rank_left_unselect)
        tvMonthRank.setBackgroundResource(if(isWeek)R.mipmap.more_rank_right_unselect else R.mipmap.more_rank_right_select)
        tvWeekRank.setTextColor(if(isWeek) ColorUtils.getColor(R.color.brown) else ColorUtils.getColor(R.color.brown_unselect))
        tvMonthRank.setTextColor(if(isWeek) ColorUtils.getColor(R.color.brown_unselect) else ColorUtils.getColor(R.color.brown))
        notifyLastRankView()
    }


    fun getData(boardType:Boolean,preOrCurrent:Boolean) {
        // Week maps to boardType 0 and month to 1, and previous maps to preOrCurrent 1 and current
        // to 0. For example, the previous month sends boardType 1 with preOrCurrent 1.
        NetUtils.getInstance().request(1, NetUtils.BaseUrl1,"/api/renren/game/v3/user/rank/board/getUserBoardInfo/1", mutableMapOf("boardType" to if(boardType) 0 else 1,"preOrCurrent" to if(preOrCurrent) 1 else 0),
            object : MyNetCallBack<RankBean>() {
                override fun onPreLoad() {
                }

                override fun onError(error: NetError): Boolean {
                    return super.onError(error)
                }

                override fun onExcute(response: RankBean?) {
                    // Each successful response rebuilds the whole panel through initData.
                    initData(response!!)
                }
            }, RankBean::class.java)

    }

    override fun isBgTransparent(): Boolean {
        return false
    }
}
