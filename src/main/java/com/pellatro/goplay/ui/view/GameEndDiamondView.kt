/*
 * Shows the end-of-game rank strip: up to five diamond slots, up to four star slots and a level
 * badge, and plays PAG animations that light, dim or fly these pieces according to a SettleBean.
 * setData copies the bean's "before" counts into the mutable count fields, paints the slot
 * backgrounds and static diamonds, then schedules the animation steps on the UI thread with fixed
 * delays chosen by levelChange. The count fields and the two anchor views animDiamondBaseView and
 * animStarBaseView are shared state: initDiamondView and initStar read them to rebuild the static
 * icons, and the delayed steps rewrite them to the "after" values before calling those rebuild
 * methods again. Every PAG effect added to clContent is recorded in pagDiamondViewList or
 * pagStarViewList, so the next rebuild can detach it.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.bean.SettleBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.utils.ScreenMatchManager

import java.io.File

import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGScaleMode
import org.libpag.PAGView

/**
 * ConstraintLayout that inflates view_diamond_bottom into itself; every method looks its children
 * up by id (clContent, view1..view5, ivStar1..ivStar4, upgradeView, protectView, ivLevel), and all
 * dynamic views are added to clContent so their constraints can point at those slot ids.
 */
class GameEndDiamondView : ConstraintLayout {
    /**
     * Static diamond icons made by initDiamondView, one per shown slot view1..view5; a field stays
     * null until diamondCount first reaches its slot, and removeBeforeDiamond dereferences it with
     * !!.
     */
    var diamondView1: ImageView? = null
    var diamondView2: ImageView? = null
    var diamondView3: ImageView? = null
    var diamondView4: ImageView? = null
    var diamondView5: ImageView? = null
    var settleBean: SettleBean? = null
    /**
     * After minus before net victory count; doDiamondAnim only acts on -1 and 1, and
     * initDiamondView only treats exactly 1 as a gain, so a difference of 2 plays no diamond
     * effect.
     */
    var diamondStatus: Int = 0//-1 熄灭  1 点亮
    /**
     * After minus before star count; doStarAnim uses it both to pick the star slot and to choose
     * between the loss and gain effects.
     */
    var starStatus: Int = 0//-1 熄灭  1 点亮

    /**
     * Number of diamond slots shown; initDiamondView has five slots, so any value above 5 still
     * shows five and 0 or less shows none.
     */
    var diamondCount: Int = 4//钻石数量
    /**
     * Diamonds lit from the left; the remaining shown slots get the grey image.
     */
    var lightDiamondCount: Int = 2//亮着的钻石数量
    /**
     * Star slots shown, at most four in effect; counts 3 and 4 also lift the two outer stars in
     * initStar.
     */
    var starCount: Int = 4//星星数量
    /**
     * Stars lit from the left by initStar.
     */
    var lightStarCount: Int = 1// 亮着的星星数量

    /**
     * Game result copied from the bean; initStatus picks success, peace or fail artwork and leaves
     * the images unchanged for any other value.
     */
    var change: Int = 0 //-1 失败  0平  1胜

    var viewList: MutableList<FrameLayout> = mutableListOf()
    /**
     * Star PAG effects currently in clContent; emptied by clearStarPagView.
     */
    var pagStarViewList: MutableList<PAGView> = mutableListOf()
    /**
     * Diamond PAG effects (rise, drop and line) currently in clContent; emptied by
     * clearDiamondPagView.
     */
    var pagDiamondViewList: MutableList<PAGView> = mutableListOf()

    /**
     * Slot the next diamond rise or drop is centered on; initDiamondView resets it to view1 and
     * moves it right for each lit diamond.
     */
    var animDiamondBaseView: View = View(context)


    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_diamond_bottom, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_diamond_bottom, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_diamond_bottom, this)
    }

    /**
     * Entry point. It must run before any other method here, because most of them dereference
     * settleBean with !!.
     */
    fun setData(settleBean: SettleBean) {
        findViewById<ConstraintLayout>(R.id.clContent).setVisibility(View.VISIBLE)
        this.settleBean = settleBean

        // The strip starts from the "before" values; the "after" values are applied later by
        // addDiamondLine, addStarLine or the delayed steps of the -1 branch.
        diamondCount = settleBean.beforeLevelNetVictoryCount
        lightDiamondCount = settleBean.beforeNetVictoryCount
        // Example: before 2 and after 3 give diamondStatus 1, so initDiamondView anchors the rise
        // on the slot after the last lit diamond, view3.
        diamondStatus = settleBean.afterNetVictoryCount - settleBean.beforeNetVictoryCount
        starStatus = settleBean.afterStarCount - settleBean.beforeStarCount
        starCount = settleBean.beforeFirstLevelMaxStarCount
        lightStarCount = settleBean.beforeStarCount
        change = settleBean.change

        // Backgrounds and static diamonds are set synchronously, so the view already shows the
        // before state before any delayed step runs.
        initStatus()
        initDiamondView()
        // The protect effect plays at once, next to whichever level branch follows.
        if (settleBean.gameFailProtect) {
            showProtect()
        }
        // levelChange chooses the sequence: 0 keeps the level, 1 raises it, -1 lowers it; any
        // other value leaves only the static state set above.
        when (settleBean.levelChange) {

            0 -> {
                showOriginLevel()
                initStar()
                // The 200 ms delay makes doDiamondAnim run after this call has returned and after
                // the resize at its end.
                ViewUtils.runOnUiThreadDelayed(Runnable {

                    doDiamondAnim()

                }, 200L)
            }
            1 -> {
                // Level change: the badge area switches from the static ivLevel image to
                // upgradeView, which initBigLevelIcon has loaded with the before and after badges
                // but not yet played.
                initBigLevelIcon()
                ViewUtils.runOnUiThreadDelayed(Runnable {
                    findViewById<PAGView>(R.id.upgradeView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivLevel).visibility = View.INVISIBLE
                    initStar()
                }, 10L)
                // An upgrade from a full star row staggers three steps: diamond lines at 100 ms,
                // star lines at 1000 ms and the badge glow at 1600 ms; addDiamondLine then waits
                // 4000 ms before it rebuilds the diamonds in this same case.
                if (settleBean.levelChange == 1 && settleBean.beforeStarCount == settleBean.beforeFirstLevelMaxStarCount) {
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        addDiamondLine()//钻石 升级动画
                    }, 100L)
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        addStarLine()//星星 升级动画
                    }, 1000L)
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        showUpgrade()
                    }, 1600L)
                } else {
                    // 原段位 升级
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        // Otherwise only the star changes; true lets doStarAnim also fly diamond
                        // lines when starStatus is 1.
                        doStarAnim(true)
                    }, 10L)
                }
            }
            -1 -> {
                initBigLevelIcon()
                ViewUtils.runOnUiThreadDelayed(Runnable {
                    findViewById<PAGView>(R.id.upgradeView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivLevel).visibility = View.INVISIBLE
                    initStar()
                }, 10L)

                // Compares the part of each level name before the first '-'. A different prefix
                // means the big level dropped, so the downgrade badge plays and the stars and
                // diamonds are redrawn with the after counts, with no per-slot effect.
                if (!settleBean.beforeLevel.split("-")[0]
                        .equals(settleBean.afterLevel.split("-")[0])
                ) {

                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        showDownGrading()
                    }, 10L)

                    // At 1000 ms both rows jump straight to the after values.
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        //更新星星
                        starCount = settleBean.afterFirstLevelMaxStarCount
                        lightStarCount = settleBean.afterStarCount
                        initStar()
                        //更新钻石
                        diamondCount = settleBean.afterLevelNetVictoryCount
                        lightDiamondCount = settleBean.afterNetVictoryCount
                        initDiamondView()
                        ScreenMatchManager.resize(this@GameEndDiamondView)
                    }, 1000L)
                } else {
                    // Same big level: the star loss or gain plays, and the diamonds are redrawn
                    // with the after counts without a diamond effect.
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        doStarAnim(false)
                        diamondCount = settleBean.afterLevelNetVictoryCount
                        lightDiamondCount = settleBean.afterNetVictoryCount
                        initDiamondView()
                        ScreenMatchManager.resize(this@GameEndDiamondView)
                    }, 300L)
                }
            }
        }
        // This resize runs at once; each delayed step resizes again after it adds or changes
        // views.
        ScreenMatchManager.resize(this@GameEndDiamondView)
    }

    /**
     * Rebuilds the static diamonds: it detaches all old diamond icons and effects, shows
     * diamondCount slots and adds one 20dp icon centered on each shown slot.
     */
    fun initDiamondView() {
        clearDiamondPagView()
        // Default anchor when no diamond is lit.
        animDiamondBaseView = findViewById<View>(R.id.view1)
        findViewById<View>(R.id.view1).visibility =
            if (diamondCount > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view2).visibility =
            if (diamondCount > 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view3).visibility =
            if (diamondCount > 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view4).visibility =
            if (diamondCount > 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view5).visibility =
            if (diamondCount > 4) View.VISIBLE else View.GONE

        if (diamondCount > 0) {
            diamondView1 =
                getImage(
                    light = lightDiamondCount > 0,
                    baseView = findViewById<View>(R.id.view1)
                )
            findViewById<ConstraintLayout>(R.id.clContent).addView(diamondView1)

            // Each lit slot moves the anchor, to the next slot when diamondStatus is 1 (where a
            // diamond will light) or to this slot otherwise (where one will go dark). Example:
            // lightDiamondCount 2 ends on view3 when diamondStatus is 1 and on view2 when it is
            // -1.
            if (lightDiamondCount > 0) {
                animDiamondBaseView =
                    if (diamondStatus == 1) findViewById<View>(R.id.view2) else findViewById<View>(R.id.view1)
            }
        }

        if (diamondCount > 1) {
            diamondView2 =
                getImage(
                    light = lightDiamondCount > 1,
                    baseView = findViewById<View>(R.id.view2)
                )
            findViewById<ConstraintLayout>(R.id.clContent).addView(diamondView2)
            if (lightDiamondCount > 1) {
                animDiamondBaseView =
                    if (diamondStatus == 1) findViewById<View>(R.id.view3) else findViewById<View>(R.id.view2)
            }
        }
        if (diamondCount > 2) {
            diamondView3 =
                getImage(light = lightDiamondCount > 2, baseView = findViewById<View>(R.id.view3))
            findViewById<ConstraintLayout>(R.id.clContent).addView(diamondView3)
            if (lightDiamondCount > 2) {
                animDiamondBaseView =
                    if (diamondStatus == 1) findViewById<View>(R.id.view4) else findViewById<View>(R.id.view3)
            }
        }
        if (diamondCount > 3) {
            diamondView4 =
                getImage(light = lightDiamondCount > 3, baseView = findViewById<View>(R.id.view4))
            findViewById<ConstraintLayout>(R.id.clContent).addView(diamondView4)
            if (lightDiamondCount > 3) {
                animDiamondBaseView =
                    if (diamondStatus == 1) findViewById<View>(R.id.view5) else findViewById<View>(R.id.view4)
            }
        }
        if (diamondCount > 4) {
            diamondView5 =
                getImage(light = lightDiamondCount > 4, baseView = findViewById<View>(R.id.view5))
            findViewById<ConstraintLayout>(R.id.clContent).addView(diamondView5)
            // view5 has no next slot, so the anchor stays on view5 in both cases.
            if (lightDiamondCount > 4) {
                animDiamondBaseView =
                    if (diamondStatus == 1) findViewById<View>(R.id.view5) else findViewById<View>(R.id.view5)
            }
        }
    }

    /**
     * Redraws the four star images from lightStarCount and starCount after removing the star
     * effects; it also undoes the INVISIBLE that addStarPagView sets, through the visibility lines
     * at the end.
     */
    fun initStar() {

        clearStarPagView()
        findViewById<ImageView>(R.id.ivStar1).setImageResource(if (lightStarCount > 0) R.mipmap.icon_level_star_light else R.mipmap.icon_level_star_grey)
        findViewById<ImageView>(R.id.ivStar2).setImageResource(if (lightStarCount > 1) R.mipmap.icon_level_star_light else R.mipmap.icon_level_star_grey)
        findViewById<ImageView>(R.id.ivStar3).setImageResource(if (lightStarCount > 2) R.mipmap.icon_level_star_light else R.mipmap.icon_level_star_grey)
        findViewById<ImageView>(R.id.ivStar4).setImageResource(if (lightStarCount > 3) R.mipmap.icon_level_star_light else R.mipmap.icon_level_star_grey)
        // Every star goes back to 21dp with a 19dp margin first, so raised margins from an earlier
        // starCount don't remain.
        resetStar(findViewById<ImageView>(R.id.ivStar1))
        resetStar(findViewById<ImageView>(R.id.ivStar2))
        resetStar(findViewById<ImageView>(R.id.ivStar3))
        resetStar(findViewById<ImageView>(R.id.ivStar4))
        // With three stars the outer pair ivStar1 and ivStar3 gets a 27dp bottom margin; with
        // four, ivStar1 and ivStar4 do; any other count keeps all stars at 19dp.
        if (starCount == 3) {
            val state = findViewById<ImageView>(R.id.ivStar1).getLayoutParams()
            (state as android.view.ViewGroup.MarginLayoutParams).bottomMargin =
                ConvertUtils.dp2px(27F)
            findViewById<ImageView>(R.id.ivStar1).setTag(R.id.tag_key_resize, null)
            findViewById<ImageView>(R.id.ivStar1).requestLayout()

            val state2 = findViewById<ImageView>(R.id.ivStar3).getLayoutParams()
            (state2 as android.view.ViewGroup.MarginLayoutParams).bottomMargin =
                ConvertUtils.dp2px(27F)
            findViewById<ImageView>(R.id.ivStar3).setTag(R.id.tag_key_resize, null)
            findViewById<ImageView>(R.id.ivStar3).requestLayout()
        }
        if (starCount == 4) {
            val state = findViewById<ImageView>(R.id.ivStar1).getLayoutParams()
            (state as android.view.ViewGroup.MarginLayoutParams).bottomMargin =
                ConvertUtils.dp2px(27F)
            findViewById<ImageView>(R.id.ivStar1).setTag(R.id.tag_key_resize, null)
            findViewById<ImageView>(R.id.ivStar1).requestLayout()

            val state2 = findViewById<ImageView>(R.id.ivStar4).getLayoutParams()
            (state2 as android.view.ViewGroup.MarginLayoutParams).bottomMargin =
                ConvertUtils.dp2px(27F)
            findViewById<ImageView>(R.id.ivStar4).setTag(R.id.tag_key_resize, null)
            findViewById<ImageView>(R.id.ivStar4).requestLayout()
        }
        // Visibility is set last; addStarLine later reads it to decide which stars get a line.
        findViewById<ImageView>(R.id.ivStar1).visibility = if (starCount > 0) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivStar2).visibility = if (starCount > 1) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivStar3).visibility = if (starCount > 2) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivStar4).visibility = if (starCount > 3) View.VISIBLE else View.GONE
        ScreenMatchManager.resize(this@GameEndDiamondView)

    }

    /**
     * Detaches every tracked diamond effect and the five static icons from clContent; the
     * diamondViewN fields keep their references until initDiamondView replaces them.
     */
    fun clearDiamondPagView() {
        for (diamond in pagDiamondViewList) {
            if (diamond.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(diamond)
            }
        }
        pagDiamondViewList.clear()

        if (diamondView1 != null) {
            if (diamondView1!!.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(diamondView1)
            }
        }
        if (diamondView2 != null) {
            if (diamondView2!!.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(diamondView2)
            }
        }
        if (diamondView3 != null) {
            if (diamondView3!!.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(diamondView3)
            }
        }
        if (diamondView4 != null) {
            if (diamondView4!!.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(diamondView4)
            }
        }
        if (diamondView5 != null) {
            if (diamondView5!!.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(diamondView5)
            }
        }
    }

    /**
     * Only PAG effects are removed here, because the ivStar images are part of the layout and
     * initStar repaints them.
     */
    fun clearStarPagView() {
        for (star in pagStarViewList) {
            if (star.parent != null) {
                findViewById<ConstraintLayout>(R.id.clContent).removeView(star)
            }
        }
        pagStarViewList.clear()
    }

    /**
     * Restores a star to 21x21dp with a 19dp bottom margin and clears its tag_key_resize tag.
     */
    fun resetStar(view: View) {
        var layoutPar = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutPar.bottomMargin = ConvertUtils.dp2px(19F)
        layoutPar.width= ConvertUtils.dp2px(21F)
        layoutPar.height= ConvertUtils.dp2px(21F)
        view.layoutParams=layoutPar
        view.setTag(R.id.tag_key_resize,null)
    }

    /**
     * Plays the diamond effect on animDiamondBaseView. With loss protection, no net change and at
     * least one lit diamond before, it plays a drop and then a rise on the same slot 2500 ms
     * later, so the diamond falls and comes back.
     */
    fun doDiamondAnim() {
        if (diamondStatus == 0 && settleBean!!.gameFailProtect && settleBean!!.beforeNetVictoryCount > 0) {
            //有保护 先落后起
            addDiamondPagView(false, animDiamondBaseView)

            ViewUtils.runOnUiThreadDelayed(Runnable {
                addDiamondPagView(true, animDiamondBaseView)
            }, 2500L)
        } else {
            when (diamondStatus) {

                -1 -> {
                    addDiamondPagView(false, animDiamondBaseView)
                }
                0 -> {
                    //不变
                }
                1 -> {
                    addDiamondPagView(true, animDiamondBaseView)
                }
            }
        }
    }

    /**
     * Shows the unchanged level as a bitmap loaded from the cache directory. When propsType is 2,
     * the visibility of ivLevel and upgradeView is left as it is.
     */
    fun showOriginLevel() {
        if(settleBean!!.propsType!=2) {
            findViewById<ImageView>(R.id.ivLevel).visibility = View.VISIBLE
            findViewById<PAGView>(R.id.upgradeView).visibility = View.INVISIBLE
        }
        // The file name is the level name up to its first '-' plus ".png"; for example "gold-2"
        // gives "gold.png".
        val levelFileName=settleBean!!.beforeLevel.split("-")[0]+".png"
        val levelIconPath = AppConstants.CACHAPATH + File.separator + "resource/renrenLevelIcon"+ File.separator.split(
            "-"
        )[0]+levelFileName

        findViewById<ImageView>(R.id.ivLevel).setImageBitmap(ImageUtils.getBitmap(levelIconPath))

    }

    /**
     * Picks the star slot to animate: one past the lit stars on a gain, so lightStarCount 1 with
     * starStatus 1 gives ivStar2, and the last lit star otherwise, so lightStarCount 2 with
     * starStatus -1 gives ivStar2. An index outside 1..4 keeps the previous animStarBaseView.
     */
    fun doStarAnim(flyLine: Boolean) {
        var starIndex: Int = if (starStatus == 1) {
            lightStarCount + 1
        } else {
            lightStarCount
        }
        when (starIndex) {
            1 -> {
                animStarBaseView = findViewById<ImageView>(R.id.ivStar1)
            }
            2 -> {
                animStarBaseView = findViewById<ImageView>(R.id.ivStar2)
            }
            3 -> {
                animStarBaseView = findViewById<ImageView>(R.id.ivStar3)
            }
            4 -> {
                animStarBaseView = findViewById<ImageView>(R.id.ivStar4)
            }
        }
        // A loss plays at once; a gain waits 1000 ms, with the optional diamond lines starting at
        // 300 ms.
        when (starStatus) {
            -1 -> {
                addStarPagView(false, animStarBaseView)
            }
            0 -> {
                //不变
            }
            1 -> {
                //增加
                if (flyLine) {
                    ViewUtils.runOnUiThreadDelayed(Runnable {
                        addDiamondLine()//钻石 升级动画
                    }, 300L)
                }
                ViewUtils.runOnUiThreadDelayed(Runnable {
                    addStarPagView(true, animStarBaseView)
                }, 1000L)
            }
        }
    }

    /**
     * Star slot the next star effect is centered on; set by doStarAnim and kept between calls.
     */
    var animStarBaseView: View = View(context)
    /**
     * For each visible diamond slot it adds a 30x100dp line effect turned toward the badge, plus a
     * drop on the slot, then switches the counts to the after values and rebuilds the row after a
     * delay.
     */
    fun addDiamondLine() {
        var baseList: ArrayList<View> = ArrayList<View>()
        if (findViewById<View>(R.id.view1).visibility == View.VISIBLE) {
            baseList.add(findViewById<View>(R.id.view1)!!)
        }
        if (findViewById<View>(R.id.view2).visibility == View.VISIBLE) {
            baseList.add(findViewById<View>(R.id.view2)!!)
        }
        if (findViewById<View>(R.id.view3).visibility == View.VISIBLE) {
            baseList.add(findViewById<View>(R.id.view3)!!)
        }
        if (findViewById<View>(R.id.view4).visibility == View.VISIBLE) {
            baseList.add(findViewById<View>(R.id.view4)!!)
        }
        if (findViewById<View>(R.id.view5).visibility == View.VISIBLE) {
            baseList.add(findViewById<View>(R.id.view5)!!)
        }
        for (baseView in baseList) {
            val pagView =
                PAGView(context)
            val pagFile2 = PAGFile.Load(
                context.assets,
                "diamond_line.pag"
            )
            pagView.setComposition(pagFile2)
            pagView.setRepeatCount(1)
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.width=ConvertUtils.dp2px(30F)
            params.height=ConvertUtils.dp2px(100F)
            params.leftToLeft = baseView.id
            params.rightToRight = baseView.id
            params.bottomToBottom = baseView.id
            pagView.setLayoutParams(params)
            val rotation=getLineRotation(baseView,false)
            pagView.setRotation(rotation)
            // The pivot is the bottom center of the line, scaled by the screen factor to match the
            // size after ScreenMatchManager.resize, so the rotation swings the line around the
            // slot's bottom.
            pagView.setPivotY(ConvertUtils.dp2px(100F)* ScreenMatchManager.getScale())
            pagView.setPivotX(ConvertUtils.dp2px(30F)* ScreenMatchManager.getScale()/2)
            pagDiamondViewList.add(pagView)
            findViewById<ConstraintLayout>(R.id.clContent).addView(pagView)
            ScreenMatchManager.resize(pagView)
            pagView.play()
            // The drop also hides the static diamond of this slot through removeBeforeDiamond.
            addDiamondPagView(false, baseView)
        }
        diamondCount = settleBean!!.afterLevelNetVictoryCount
        // One fewer than the after value is lit, with diamondStatus 1, so the delayed
        // doDiamondAnim lights the last one; for example, after 3 shows 2 lit and anchors the rise
        // on view3.
        lightDiamondCount = settleBean!!.afterNetVictoryCount - 1
        diamondStatus = 1

        // The rebuild waits 4000 ms in the full-star upgrade case and 1500 ms otherwise.
        var time = 1500L
        if (settleBean!!.levelChange == 1 && settleBean!!.beforeStarCount == settleBean!!.beforeFirstLevelMaxStarCount) {
            time = 4000L
        }
        ViewUtils.runOnUiThreadDelayed(Runnable {
            initDiamondView()

            doDiamondAnim()
            ScreenMatchManager.resize(this@GameEndDiamondView)
        }, time)
    }

    /**
     * Star counterpart of addDiamondLine: line effects aimed at the upper part of the badge and a
     * drop on every visible star, then the after star counts are applied 1500 ms later.
     */
    fun addStarLine() {
        var baseList: ArrayList<View> = ArrayList()
        if (findViewById<ImageView>(R.id.ivStar1).visibility == View.VISIBLE) {
            baseList.add(findViewById<ImageView>(R.id.ivStar1))
        }
        if (findViewById<ImageView>(R.id.ivStar2).visibility == View.VISIBLE) {
            baseList.add(findViewById<ImageView>(R.id.ivStar2))
        }
        if (findViewById<ImageView>(R.id.ivStar3).visibility == View.VISIBLE) {
            baseList.add(findViewById<ImageView>(R.id.ivStar3))
        }
        if (findViewById<ImageView>(R.id.ivStar4).visibility == View.VISIBLE) {
            baseList.add(findViewById<ImageView>(R.id.ivStar4))
        }
        for (baseView in baseList) {
            val pagView =
                PAGView(context)
            val pagFile2 = PAGFile.Load(
                context.assets,
                "star_line.pag"
            )
            pagView.setComposition(pagFile2)
            pagView.setRepeatCount(1)
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.width=ConvertUtils.dp2px(30F)
            params.height=ConvertUtils.dp2px(100F)
            params.leftToLeft = baseView.id
            params.rightToRight = baseView.id
            params.bottomToBottom = baseView.id
            pagView.setLayoutParams(params)
            val rotation=getLineRotation(baseView,true)
            pagView.setRotation(rotation)
            pagView.setPivotY(ConvertUtils.dp2px(100F)* ScreenMatchManager.getScale())
            pagView.setPivotX(ConvertUtils.dp2px(30F)* ScreenMatchManager.getScale()/2)
            findViewById<ConstraintLayout>(R.id.clContent).addView(pagView)
            ScreenMatchManager.resize(pagView)
            pagStarViewList.add(pagView)
            pagView.play()
            addStarPagView(false, baseView)
        }
        starCount = settleBean!!.afterFirstLevelMaxStarCount
        // With no stars at the new level nothing lights and no star animation follows; otherwise
        // one fewer than after is lit and doStarAnim lights the last one, so after 1 shows none
        // lit and animates ivStar1.
        if (starCount <= 0) {
            lightStarCount = 0
            starStatus = 0
        } else {
            lightStarCount = settleBean!!.afterStarCount - 1
            starStatus = 1
        }
        ViewUtils.runOnUiThreadDelayed(Runnable {

            initStar()
            if (starStatus == 1) {
                doStarAnim(false)
            }
            ScreenMatchManager.resize(this@GameEndDiamondView)
        }, 1500L)
    }

    /**
     * Returns, in degrees, the angle from the badge's aim point to the slot center, minus 90,
     * because a line at rotation 0 stands vertically. Example: a slot straight below the aim point
     * gives atan2(positive, 0) = 90, so 0; a slot to the right at the same height gives 0, so -90,
     * and the line tips left toward the badge.
     */
    fun getLineRotation(view: View, isStar: Boolean): Float {
        //两点决定一条直线  找到升级段位图中心点，找到 线的中心点
        //或者如果是星星的话就是找到 直线头部
        var cx=(findViewById<PAGView>(R.id.upgradeView).left+findViewById<PAGView>(R.id.upgradeView).right)/2
        // Centers use integer division on pixel bounds, so they can be off by half a pixel.
        var cy=(findViewById<PAGView>(R.id.upgradeView).bottom+findViewById<PAGView>(R.id.upgradeView).top)/2
        var cy2=cy
        if(isStar){ //如果是星星的情况
            // For stars the aim point moves halfway between the badge's top and its center.
            cy2=(findViewById<PAGView>(R.id.upgradeView).top+cy)/2
        }
        //获取分子
        var y=((view.bottom+view.top)/2)-cy2
        //获取分母，相对升级图的中心
        var x=((view.right+view.left)/2)-cx
        var atan= Math.atan2(y.toDouble(),x.toDouble())
        var degree=Math.toDegrees(atan).toFloat()
        LogUtils.d("degree=$degree")
        return degree-90

    }

    /**
     * Lit or grey 20dp diamond icon centered on baseView; the caller adds it to clContent.
     */
    fun getImage(light: Boolean, baseView: View): ImageView {
        val diamondView = ImageView(context)
        diamondView.layoutParams = getNLayoutParams(baseView)
        diamondView.setImageResource(if (light) R.mipmap.ic_diamond else R.mipmap.ic_diamond_grey)
        return diamondView

    }

    /**
     * Pinning all four sides to baseView centers the child on it, which only works when both share
     * the parent clContent.
     */
    fun getNLayoutParams(baseView: View): ConstraintLayout.LayoutParams {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.width=ConvertUtils.dp2px(20F)
        params.height=ConvertUtils.dp2px(20F)
        params.leftToLeft = baseView.id
        params.topToTop = baseView.id
        params.rightToRight = baseView.id
        params.bottomToBottom = baseView.id
        return params
    }

    /**
     * Adds a 100dp rise or drop effect centered on baseView, records it for cleanup and hides that
     * slot's static diamond. It does nothing while this view isn't VISIBLE, and any exception is
     * tracked and logged rather than thrown.
     */
    fun addDiamondPagView(isUp: Boolean, baseView: View) {
        try {
            LogUtils.d("visibility-${visibility}")
            if(visibility!=View.VISIBLE){
                return
            }
            if (context == null) {
                return
            }

            val pagView =
                PAGView(context)
            val pagFile2 = PAGFile.Load(
                context.assets,
                if (isUp) "diamond_up.pag" else "diamond_down.pag"
            )
            pagView.setComposition(pagFile2)
            pagView.setRepeatCount(1)
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.width=ConvertUtils.dp2px(100F)
            params.height=ConvertUtils.dp2px(100F)
            params.leftToLeft = baseView.id
            params.topToTop = baseView.id
            params.rightToRight = baseView.id
            params.bottomToBottom = baseView.id
            pagView.layoutParams = params
            findViewById<ConstraintLayout>(R.id.clContent).addView(pagView)

            ScreenMatchManager.resize(pagView)
            pagDiamondViewList.add(pagView)
            pagView.play()
            // Only the effect remains on the slot until the next initDiamondView rebuilds the
            // icons.
            removeBeforeDiamond(baseView)
        } catch (e: Exception) {
            TrackManager.track("异常", "reason", e.toString())
            LogUtils.d("异常", "reason", e.toString())
        }
    }


    /**
     * Adds an 80dp star rise or drop effect centered on baseView and hides the star image
     * underneath it.
     */
    fun addStarPagView(isUp: Boolean, baseView: View) {
        if (context == null) {
            return
        }

        val pagView =
            PAGView(context)
        val pagFile2 = PAGFile.Load(
            context.assets,
            if (isUp) "star_up.pag" else "star_down.pag"
        )
        pagView.setComposition(pagFile2)
        pagView.setRepeatCount(1)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.width=ConvertUtils.dp2px(80F)
        params.height=ConvertUtils.dp2px(80F)
        params.leftToLeft = baseView.id
        params.topToTop = baseView.id
        params.rightToRight = baseView.id
        params.bottomToBottom = baseView.id
        pagView.layoutParams = params
        findViewById<ConstraintLayout>(R.id.clContent).addView(pagView)

        pagView.play()
        ScreenMatchManager.resize(pagView)
        pagStarViewList.add(pagView)
        baseView.visibility = View.INVISIBLE
    }


    /**
     * Maps a slot view back to its static diamond by id and hides it; that diamondViewN must
     * already exist, so initDiamondView must have shown the slot first. Views other than
     * view1..view5 are ignored.
     */
    fun removeBeforeDiamond(baseView: View) {
        val id = baseView.id
        if (id == findViewById<View>(R.id.view1).id) {
            diamondView1!!.visibility = View.GONE
        } else if (id == findViewById<View>(R.id.view2).id) {
            diamondView2!!.visibility = View.GONE
        } else if (id == findViewById<View>(R.id.view3).id) {
            diamondView3!!.visibility = View.GONE
        } else if (id == findViewById<View>(R.id.view4).id) {
            diamondView4!!.visibility = View.GONE
        } else if (id == findViewById<View>(R.id.view5).id) {
            diamondView5!!.visibility = View.GONE
        }
    }

    /**
     * Sets the two side light images and all five slot backgrounds to one set of artwork chosen by
     * change.
     */
    fun initStatus() {
        when (change) {
            1 -> {
                findViewById<ImageView>(R.id.ivLightLeft).setImageResource(R.mipmap.img_success_light)
                findViewById<ImageView>(R.id.ivLightRight).setImageResource(R.mipmap.img_success_light)
                findViewById<View>(R.id.view1).setBackgroundResource(R.mipmap.img_success_circle_bg)
                findViewById<View>(R.id.view2).setBackgroundResource(R.mipmap.img_success_circle_bg)
                findViewById<View>(R.id.view3).setBackgroundResource(R.mipmap.img_success_circle_bg)
                findViewById<View>(R.id.view4).setBackgroundResource(R.mipmap.img_success_circle_bg)
                findViewById<View>(R.id.view5).setBackgroundResource(R.mipmap.img_success_circle_bg)
            }
            0 -> {
                findViewById<ImageView>(R.id.ivLightLeft).setImageResource(R.mipmap.img_peace_light)
                findViewById<ImageView>(R.id.ivLightRight).setImageResource(R.mipmap.img_peace_light)
                findViewById<View>(R.id.view1).setBackgroundResource(R.mipmap.img_peace_circle_bg)
                findViewById<View>(R.id.view2).setBackgroundResource(R.mipmap.img_peace_circle_bg)
                findViewById<View>(R.id.view3).setBackgroundResource(R.mipmap.img_peace_circle_bg)
                findViewById<View>(R.id.view4).setBackgroundResource(R.mipmap.img_peace_circle_bg)
                findViewById<View>(R.id.view5).setBackgroundResource(R.mipmap.img_peace_circle_bg)
            }
            -1 -> {
                findViewById<ImageView>(R.id.ivLightLeft).setImageResource(R.mipmap.img_fail_light)
                findViewById<ImageView>(R.id.ivLightRight).setImageResource(R.mipmap.img_fail_light)
                findViewById<View>(R.id.view1).setBackgroundResource(R.mipmap.img_fail_circle_bg)
                findViewById<View>(R.id.view2).setBackgroundResource(R.mipmap.img_fail_circle_bg)
                findViewById<View>(R.id.view3).setBackgroundResource(R.mipmap.img_fail_circle_bg)
                findViewById<View>(R.id.view4).setBackgroundResource(R.mipmap.img_fail_circle_bg)
                findViewById<View>(R.id.view5).setBackgroundResource(R.mipmap.img_fail_circle_bg)
            }
        }
    }
    /**
     * Builds a badge image from the cached file when it exists, otherwise from the asset with the
     * same name and .webp in place of png.
     */
    private fun createPAGImage(name:String):PAGImage{
        val levelIconPath = AppConstants.CACHAPATH + File.separator + "resource/renrenLevelIcon"+ File.separator.split(
            "-"
        )[0]+name
        val file=File(levelIconPath)
        return if(file.exists()){
            PAGImage.FromBitmap(ImageUtils.getBitmap(file))
        }else{
            PAGImage.FromBitmap(getImageFormAssets(name))
        }
    }

    /**
     * 初始化大段位
     */
    fun initBigLevelIcon() {
        // Loads upgrading.pag into upgradeView, putting the before and after badges into image
        // layers by index, but doesn't play it; showUpgrade later plays the same composition.
        if (context == null) {
            return
        }
        val pagFile = PAGFile.Load(context.assets, "upgrading.pag")
        //根据索引index替换相应图层中的图像。
        pagFile.replaceImage(23, createPAGImage("${settleBean!!.beforeLevel.split("-")[0]}.png"))
        pagFile.replaceImage(7, createPAGImage("${settleBean!!.afterLevel.split("-")[0]}.png"))
        findViewById<PAGView>(R.id.upgradeView).composition = pagFile
        findViewById<PAGView>(R.id.upgradeView).setRepeatCount(1)
        findViewById<PAGView>(R.id.upgradeView).setScaleMode(PAGScaleMode.Zoom)


    }

    /**
     * Plays the level-up badge and, when it ends, switches to the looping glow of
     * showUpgradeCycle.
     */
    fun showUpgrade() {
        LogUtils.d("升级发光效果")
        if (context == null) {
            return
        }
        val pagFile = PAGFile.Load(context.assets, "upgrading.pag")
        //根据索引index替换相应图层中的图像。
        pagFile.replaceImage(23, createPAGImage("${settleBean!!.beforeLevel.split("-")[0]}.png"))

        pagFile.replaceImage(7, createPAGImage("${settleBean!!.afterLevel.split("-")[0]}.png"))

        findViewById<PAGView>(R.id.upgradeView).composition = pagFile
        findViewById<PAGView>(R.id.upgradeView).setRepeatCount(1)
        findViewById<PAGView>(R.id.upgradeView).setScaleMode(PAGScaleMode.Zoom)

        // The listener stays on upgradeView, so it also fires when each showUpgradeCycle
        // composition ends, and that reload keeps the glow going.
        findViewById<PAGView>(R.id.upgradeView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView?) {

            }

            override fun onAnimationEnd(view: PAGView?) {
                showUpgradeCycle()
            }

            override fun onAnimationCancel(view: PAGView?) {

            }

            override fun onAnimationRepeat(view: PAGView?) {

            }

        })

        findViewById<PAGView>(R.id.upgradeView).play()

    }

    /**
     * Shows protectView and plays protect.pag once, scaled with Zoom.
     */
    fun showProtect(){
        if (context == null) {
            return
        }
        val pagFile = PAGFile.Load(context.assets, "protect.pag")
        findViewById<PAGView>(R.id.protectView).visibility=View.VISIBLE
        findViewById<PAGView>(R.id.protectView).composition = pagFile
        findViewById<PAGView>(R.id.protectView).setRepeatCount(1)
        findViewById<PAGView>(R.id.protectView).setScaleMode(PAGScaleMode.Zoom)
        findViewById<PAGView>(R.id.protectView).play()
    }
    /**
     * 大段位升级循环光效果
     */
    fun showUpgradeCycle() {
        // Replaces a single image layer with the after badge; the repeat count and scale mode set
        // in showUpgrade stay in effect.
        if (context == null) {
            return
        }
        val pagFile = PAGFile.Load(context.assets, "upgrading_cycle.pag")
        //根据索引index替换相应图层中的图像。
        pagFile.replaceImage(0, createPAGImage("${settleBean!!.afterLevel.split("-")[0]}.png"))
        findViewById<PAGView>(R.id.upgradeView).composition = pagFile
        findViewById<PAGView>(R.id.upgradeView).play()
    }

    /**
     * 显示掉段效果
     */
    fun showDownGrading() {
        // Plays downgrading.pag once on upgradeView with the before and after badges placed into
        // its image layers by index.
        if (context == null) {
            return
        }

        val pagFile = PAGFile.Load(context.assets, "downgrading.pag")
        //根据索引index替换相应图层中的图像。
        pagFile.replaceImage(11, createPAGImage("${settleBean!!.beforeLevel.split("-")[0]}.png"))
        pagFile.replaceImage(12, createPAGImage("${settleBean!!.afterLevel.split("-")[0]}.png"))
        findViewById<PAGView>(R.id.upgradeView).composition = pagFile
        findViewById<PAGView>(R.id.upgradeView).setRepeatCount(1)
        findViewById<PAGView>(R.id.upgradeView).setScaleMode(PAGScaleMode.Zoom)
        findViewById<PAGView>(R.id.upgradeView).addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView?) {

            }

            override fun onAnimationEnd(view: PAGView?) {
            }

            override fun onAnimationCancel(view: PAGView?) {

            }

            override fun onAnimationRepeat(view: PAGView?) {

            }

        })
        findViewById<PAGView>(R.id.upgradeView).play()

    }

    /**
     * Reads the asset named like fileName with every "png" replaced by "webp"; it returns null
     * when the asset can't be opened, and also when BitmapFactory can't decode it.
     */
    fun getImageFormAssets(fileName: String): Bitmap? {
        val webpName = fileName.replace("png", "webp")
        val am = context.assets

        val image = try {
            val inputStream = am.open(webpName)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            bitmap
        } catch (e: Exception) {
            null
        }
        return image
    }

}
