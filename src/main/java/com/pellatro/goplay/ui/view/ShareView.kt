/*
 * Builds a share dialog for one finished game. initView puts together a single ShareBean that
 * links to the game's detail page. Each of the four icons writes its own scene number onto that
 * bean, hands it to ShareManager and closes the dialog. Cancel closes the dialog without sharing.
 */
package com.pellatro.goplay.ui.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.network.NetUtils
import com.pellatro.goplay.share.ShareBean
import com.pellatro.goplay.share.ShareManager
import com.pellatro.goplay.utils.ScreenMatchManager

class ShareView(serializableId: String, authCode: String, context: Context) : BaseView(context) {
    /**
     * Picks the share text in initView. A value of 2 gives the first slogan, and any other value,
     * including the default 0, gives the second. It has to be set before initView runs to have any
     * effect.
     */
    var gameResult = 0
    var serializableId = ""
    var authCode = ""
    /**
     * This is only a default, because initView overwrites it with the link built from
     * NetUtils.BaseUrl1.
     */
    var path = "https://dev.share-host.example/web/game/game-history/detail?serializableId=XXX&authCode=XXX"

    init {
        this.serializableId = serializableId
        this.authCode = authCode
    }

    override fun initView() {
        // The link's query joins serializableId, authCode and the current user's id from
        // UserManager. For example, serializableId abc and user id 42 give
        // ...detail?serializableId=abc&authCode=...&userId=42.
        path =
            NetUtils.BaseUrl1 + "/web/game/game-history/detail?serializableId=" + serializableId + "&authCode=" + authCode + "&userId=" + UserManager.getInstance().id
        ScreenMatchManager.resize(this)
        var shareBean = ShareBean()
        if (gameResult == 2) {
            shareBean.content = "棋如人生，落子无悔"
        } else {
            shareBean.content = "运筹帷幄，决胜千里"
        }
        shareBean.title = "快来欣赏" + UserManager.getInstance().user.nickName + "的精彩对局!"
        shareBean.shareType = "link"
        shareBean.url = path
        shareBean.imageUrl = "https://static.share-host.example/app/share_icon_100.png"
        // scene: 0 WeChat chat, 1 WeChat timeline, 2 QQ, 3 QZone
        findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            // All four icons share this one bean, so each listener sets scene itself just before
            // sharing and overwrites any earlier choice.
            shareBean.scene = 0
            ShareManager.share(shareBean)
            dismiss()
        }
        findViewById<ImageView>(R.id.ivQQ).setOnClickListener {
            shareBean.scene = 2
            ShareManager.share(shareBean)
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWechatTimeLine).setOnClickListener {
            shareBean.scene = 1
            ShareManager.share(shareBean)
            dismiss()
        }
        findViewById<ImageView>(R.id.ivQQZone).setOnClickListener {
            shareBean.scene = 3
            ShareManager.share(shareBean)
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_share
    }

    override fun isBgTransparent(): Boolean {
        return false
    }

    override fun isMatchParent(): Boolean {
        return true
    }
}
