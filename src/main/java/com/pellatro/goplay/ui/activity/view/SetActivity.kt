/*
 * Drives a two-tab settings screen: a personal tab for editing profile data and an about tab, with
 * network actions handed to SetPresenter. initView wires the click handlers and fills the fields
 * from UserManager's cached user. Presenter callbacks such as updateUserInfoSuccess,
 * updateLevelSuccess, bindWechat and unBindWechat then update or refetch that user and redraw
 * through initUserInfo. WeChat binding is split in two: a click sends a SendAuth request, and a
 * later EventBus Message with code 908 carries a String that goes to the presenter. EventBus
 * registration spans onCreate to onDestroy, and InviteViewManager is told not to show while this
 * screen is open.
 */
package com.pellatro.goplay.ui.activity.view

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.ViewUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.manager.InviteViewManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.ISetContract
import com.pellatro.goplay.ui.activity.presenter.SetPresenter
import com.pellatro.goplay.ui.dialog.ChangeLevelDialog
import com.pellatro.goplay.ui.dialog.ChangeNickNameDialog
import com.pellatro.goplay.ui.dialog.ChooseImageDialog
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ConfigUtils
import com.pellatro.goplay.utils.GetPickUtil
import com.pellatro.goplay.utils.ImageLoadUtils
import com.pellatro.goplay.utils.ScreenMatchManager
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File

import kotlinx.android.synthetic.main.activity_set.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ISetContract.View so SetPresenter can report results back through the overridden
 * callbacks below.
 */
class SetActivity : BaseMvpActivity<SetPresenter>(), ISetContract.View {

    /**
     * Each call builds a new SetPresenter; calls below reach it through mPresenter.
     */
    override fun createPresenter(): SetPresenter {
        return SetPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration getMessage would never receive events; the matching unregister
        // in onDestroy drops the bus's reference to this activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Undoes the notShow call made in initView, so invite views may show again once this
        // screen is gone.
        InviteViewManager.getInstance().canShow(this)
    }

    override fun initView() {
        // Suppresses InviteViewManager for this activity until onDestroy calls canShow.
        InviteViewManager.getInstance().notShow(this);
        ScreenMatchManager.resize(clContent)
        ivBack.setOnClickListener {
            finish()
        }
        // The two tab handlers mirror each other: each swaps the selected and unselected
        // backgrounds and text colours and shows its own panel while hiding the other, so after
        // any tab click exactly one panel is visible.
        tvPerson.setOnClickListener {
            tvPerson.setBackgroundResource(R.mipmap.img_bg_set_btn_select)
            tvAbout.setBackgroundResource(R.mipmap.img_bg_set_btn_unselect)
            clPerson.visibility = View.VISIBLE
            clAbout.visibility = View.GONE
            tvPerson.setTextColor(ColorUtils.getColor(R.color.white))
            tvAbout.setTextColor(ColorUtils.getColor(R.color.set_unselect_test))
        }

        tvAbout.setOnClickListener {
            tvPerson.setBackgroundResource(R.mipmap.img_bg_set_btn_unselect)
            tvAbout.setBackgroundResource(R.mipmap.img_bg_set_btn_select)
            clPerson.visibility = View.GONE
            clAbout.visibility = View.VISIBLE
            tvPerson.setTextColor(ColorUtils.getColor(R.color.set_unselect_test))
            tvAbout.setTextColor(ColorUtils.getColor(R.color.white))
        }

        ivChangeNickName.setOnClickListener {
            ChangeNickNameDialog(this, object : ChangeNickNameDialog.OnListener {
                override fun confirm(name: String) {
                    mPresenter.updateNickName(name)
                }
            }).show()
        }

        // The dialog needs a round trip: the presenter loads the level list and
        // getLevelListSuccess opens the dialog with it.
        ivChangeLevel.setOnClickListener {
            mPresenter.getLevelList()
        }

        tvLogout.setOnClickListener {
            CommonDialog(this).setTitle("退出登录")
                .setContent("确定退出登录吗？")
                .setTvLeftBtn("取消")
                .setTvRightBtn("确定")
                .setRightBtnClickListener(View.OnClickListener {
                    mPresenter.logout()
                    // Besides calling the presenter, this schedules logoutSuccess on the UI thread
                    // 200 ms later, which clears local state and restarts at the pre-login route.
                    ViewUtils.runOnUiThreadDelayed({
                        logoutSuccess()
                    }, 200)
                }).show()
        }

        llBindWeChat.setOnClickListener {
            // A flag of 0 is treated as unbound, matching the text chosen in initUserInfo; that
            // case starts WeChat authorisation, while any other value asks for confirmation before
            // unbinding.
            if (UserManager.getInstance().user.isBindWechat == 0) {
                var iwxapi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APPID)
                var req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wx_cc"
                // The authorisation result does not return to this listener; it arrives later in
                // getMessage as an EventBus Message.
                iwxapi.sendReq(req)
            } else {
                CommonDialog(this).setTitle("解除绑定")
                    .setContent("解除绑定后，您将无法使用微信直接登录")
                    .setTvLeftBtn("取消")
                    .setTvRightBtn("确定")
                    .setRightBtnClickListener(View.OnClickListener {
                        mPresenter.unbindWechat()
                    }).show()
            }
        }

        llChangePhone.setOnClickListener {
            LightRouter.navigation("/app/user/change_phone")
        }

        llParentManager.setOnClickListener {
            // Opens the same change_phone route as llChangePhone, told apart only by the extra
            // type = 1 in the map.
            var hash = mutableMapOf<String, Int>()
            hash["type"] = 1
            LightRouter.navigation("/app/user/change_phone",hash)
        }


        llAge.setOnClickListener {
            LightRouter.navigation("/app/user/change_user_info")
        }

        llofflineLevel.setOnClickListener {
            LightRouter.navigation("/app/user/update_level")
        }

        ivUserIconBg.setOnClickListener {
            ChooseImageDialog(this, object : ITakePhotoResult {
                override fun takeSuccess(uriList: MutableList<Uri>?) {
                    // The media store is refreshed for temp.jpg in external storage, then only the
                    // first returned Uri is turned into a File and uploaded.
                    GetPickUtil.updateMediaStore(
                        this@SetActivity,
                        Environment.getExternalStorageDirectory()
                            .toString() + "/temp.jpg"
                    )
                    // The file is kept in the imageFile field as well as being passed to
                    // updateIcon.
                    imageFile = UriUtils.uri2File(uriList!![0])
                    mPresenter.updateIcon(imageFile!!)
                }

                override fun takeCancel() {

                }

                override fun takeFailure(ex: TakeException?) {

                }
            }).show()
        }

        llChangePwd.setOnClickListener {
            LightRouter.navigation("/app/change_pwd")
        }

        llSuggest.setOnClickListener {
            LightRouter.navigation("/app/suggest")
        }

        // This first fill uses the cached user; later refreshes come from onRestart and the
        // presenter callbacks.
        initUserInfo(UserManager.getInstance().user)

        llVersion.setOnClickListener {
            LightRouter.navigation("/app/about")
        }

        llCall.setOnClickListener {
            // When no SIM card is ready, a toast is shown and no dial screen opens.
            if (!PhoneUtils.isSimCardReady()) {
                ToastUtils.showShort("该设备暂不可拨打电话");
                return@setOnClickListener
            }
            PhoneUtils.dial("400-000-0000");
        }

        llWriteOff.setOnClickListener {
            LightRouter.navigation("/app/writeOff")
        }
        // The write-off entry and its divider share the same isStoreCheck test, so they appear and
        // disappear together.
        llWriteOff.visibility = if (ConfigUtils.isStoreCheck()) View.VISIBLE else View.GONE
        lineWriteOff.visibility = if (ConfigUtils.isStoreCheck()) View.VISIBLE else View.GONE
    }

    /**
     * Returning here from any screen opened via LightRouter triggers notifyUserInfo, so edits made
     * elsewhere, such as age or offline level, are redrawn.
     */
    override fun onRestart() {
        super.onRestart()
        UserManager.getInstance().notifyUserInfo(object : UserManager.OnUserNotify {
            override fun UserNotify(userBean: UserBean?) {
                initUserInfo(userBean!!)
            }
        })
    }

    /**
     * Only sets view state, so it can be rerun with each refreshed user. A null icon leaves the
     * previous image in place. isBindWechat 0 gives the unbound label in black_99, and any other
     * value gives the bound label in text_orange.
     */
    fun initUserInfo(userBean: UserBean) {
        if (userBean.icon != null) {
            ImageLoadUtils.loadCircle(ivUserIcon, userBean.icon)
        }
        tvNickName.text = userBean.nickName
        tvPhone.text = userBean.mobile
        tvLevel.text = userBean.goPlayLevel
        tvGenderAndAge.text = mPresenter.getAgeAndGender(userBean)
        tvBindWechat.text = if (userBean.isBindWechat == 0) "未绑定" else "已绑定"
        tvBindWechat.setTextColor(
            ColorUtils.getColor(
                if (userBean.isBindWechat == 0) R.color.black_99 else R.color.text_orange
            )
        )
        // The level-change button shows only while userChangedLevel is 0; any nonzero value hides
        // it.
        ivChangeLevel.visibility =
            if (userBean.userChangedLevel == 0) View.VISIBLE else View.GONE
        diamondView.setData(userBean.currentNetVictoryCount)
        tvOfflineLevel.text = userBean.offlineDuanName
    }

    var imageFile: File? = null

    /**
     * Clears the cached user first, then finishes every activity tracked by ActivityManager, then
     * opens the pre-login route.
     */
    override fun logoutSuccess() {
        UserManager.getInstance().clear()
        ActivityManager.getInstance().finishAllActivity()
        LightRouter.navigation("/app/pre_login")
    }

    override fun updateUserInfoSuccess() {
        UserManager.getInstance().notifyUserInfo(object : UserManager.OnUserNotify {
            override fun UserNotify(userBean: UserBean?) {
                initUserInfo(userBean!!)
            }
        })
    }

    override fun updateLevelSuccess() {
        // Hides the button at once, before the refreshed user arrives and initUserInfo sets it
        // again from userChangedLevel.
        ivChangeLevel.visibility = View.GONE
        UserManager.getInstance().notifyUserInfo(object : UserManager.OnUserNotify {
            override fun UserNotify(userBean: UserBean?) {
                initUserInfo(userBean!!)
            }
        })
    }

    /**
     * Updates the flag on the cached user locally, stores it back with setUser and redraws, with
     * no refetch; bindWechat below does the same with 1.
     */
    override fun unBindWechat() {
        var user = UserManager.getInstance().user
        user.isBindWechat = 0
        UserManager.getInstance().setUser(user)
        initUserInfo(user)
    }

    override fun bindWechat() {
        var user = UserManager.getInstance().user
        user.isBindWechat = 1
        UserManager.getInstance().setUser(user)
        initUserInfo(user)
    }

    /**
     * The dialog gets the current goPlayLevel and the fetched list; the chosen bean's levelCode
     * goes to updateLevel, whose success lands in updateLevelSuccess.
     */
    override fun getLevelListSuccess(list: List<LevelDetailBean>) {
        ChangeLevelDialog(
            UserManager.getInstance().user.goPlayLevel,
            list,
            this,
            object : ChangeLevelDialog.ConfirmListener {
                override fun confirm(bean: LevelDetailBean) {
                    mPresenter.updateLevel(bean.levelCode)
                }
            }).show()
    }

    /**
     * ThreadMode.MAIN delivers on the main thread. Only what == 908 is handled; its obj is cast to
     * String, so an object of another type would throw ClassCastException, and other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getMessage(messageEvent: Message) {
        when (messageEvent.what) {
            908 -> {
                var s = messageEvent.obj as String
                mPresenter.bindWechat(s)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }
}
