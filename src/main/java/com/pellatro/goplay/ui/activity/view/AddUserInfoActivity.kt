/*
 * Collects gender, birthday and nickname and sends them to AddUserInfoPresenter when confirm is
 * tapped. Tapping a gender icon sets the gender field and redraws both icons. The birthday comes
 * from a ChooseBirthdayView picker and is written into tvBirthday. A nickname watcher keeps
 * confirm enabled only while the nickname has text. On updateSuccess the shared user is refreshed,
 * and its isCompleteLevel picks the next route.
 */
package com.pellatro.goplay.ui.activity.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.router.LightRouter
import com.pellatro.goplay.ui.activity.contract.IAddUserInfoContract
import com.pellatro.goplay.ui.activity.presenter.AddUserInfoPresenter
import com.pellatro.goplay.ui.view.ChooseBirthdayView
import com.pellatro.goplay.utils.ScreenMatchManager

/**
 * 性别、生日、昵称
 */
class AddUserInfoActivity : BaseMvpActivity<AddUserInfoPresenter>(), IAddUserInfoContract.View {

    /**
     * 1 means male and 2 means female; it starts at 1 and is passed unchanged to updateUserInfo.
     */
    var gender = 1
    override fun createPresenter(): AddUserInfoPresenter {
        return AddUserInfoPresenter()
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById(R.id.clContent))
        //男
        findViewById<ImageView>(R.id.ivMale).setOnClickListener {
            gender = 1
            switchGender()
        }
        //女
        findViewById<ImageView>(R.id.ivFemale).setOnClickListener {
            gender = 2
            switchGender()
        }
        findViewById<View>(R.id.viewB).setOnClickListener {
            // The chosen birthday string replaces the text of tvBirthday, which is where the
            // confirm handler later reads it.
            val view = ChooseBirthdayView(object :ChooseBirthdayView.onSelectListener{
                override fun select(birthday: String) {
                    findViewById<TextView>(R.id.tvBirthday).text = birthday
                }
            },this)
            view.setOriginBirthday(findViewById<TextView>(R.id.tvBirthday).text.toString())
            view.show()
        }
        //完成
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            mPresenter.updateUserInfo(
                findViewById<EditText>(R.id.etNickName).text.toString(),
                gender,
                findViewById<TextView>(R.id.tvBirthday).text.toString()
            )
        }
        findViewById<EditText>(R.id.etNickName).addTextChangedListener(textWatcher)
    }

    /**
     * Any gender other than 1 counts as female: gender 2 sets ivFemale to its selected image and
     * ivMale to its unselected one.
     */
    fun switchGender() {
        findViewById<ImageView>(R.id.ivFemale).setImageResource(
            if (gender == 1) R.mipmap.img_female_unselect else R.mipmap.img_female_select
        )
        findViewById<ImageView>(R.id.ivMale).setImageResource(
            if (gender == 1) R.mipmap.img_male_select else R.mipmap.img_male_unselect
        )

    }

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            textChange()
        }

    }

    private fun textChange() {
        // Confirm is disabled for an empty nickname and enabled once one character is typed. This
        // runs only after an edit, so before the first edit the button keeps its layout state.
        findViewById<Button>(R.id.btnConfirm).isEnabled = findViewById<EditText>(R.id.etNickName).text.isNotEmpty()
    }

    override fun updateSuccess() {
        TrackManager.track("click_complete_info")

        UserManager.getInstance().notifyUserInfo()
        // A value of 0 sends the user to the level-setting route; any other value goes straight to
        // home.
        if (UserManager.getInstance().user.isCompleteLevel == 0) {
            LightRouter.navigation("/app/user/set_level")
        } else {
            LightRouter.navigation("/app/home")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_user_info
    }
}
