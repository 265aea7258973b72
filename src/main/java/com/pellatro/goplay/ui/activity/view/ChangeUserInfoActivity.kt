/*
 * Edits the user's gender and birth month, prefilled from the stored user, and submits both
 * through the presenter, closing the screen on success. gender holds 1 or 2 and is redrawn by
 * switchGender after every change. The text shown in tvBirthday is exactly what gets submitted.
 */
package com.pellatro.goplay.ui.activity.view

import com.pellatro.goplay.R
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.manager.UserManager
import com.pellatro.goplay.ui.activity.contract.IAddUserInfoContract
import com.pellatro.goplay.ui.activity.presenter.AddUserInfoPresenter
import com.pellatro.goplay.ui.view.ChooseBirthdayView
import com.pellatro.goplay.utils.ScreenMatchManager
import kotlinx.android.synthetic.main.activity_change_userinfo.*

class ChangeUserInfoActivity : BaseMvpActivity<AddUserInfoPresenter>(), IAddUserInfoContract.View {
    var gender = 1

    override fun createPresenter() = AddUserInfoPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_change_userinfo
    }

    override fun initView() {
        ScreenMatchManager.resize(clContent)

        // A stored value such as 1990-05-12 splits into three parts and shows as 1990年-05月. A
        // value without '-' yields one part and leaves the label empty.
        val birthday = UserManager.getInstance().getUser().birthday.split("-")
        if (birthday.size > 1) {
            tvBirthday.text = "${birthday[0]}年-${birthday[1]}月"
        } else {
            tvBirthday.text = ""
        }

        gender = UserManager.getInstance().getUser().gender
        switchGender()

        ivMale.setOnClickListener {
            gender = 1
            switchGender()
        }

        ivFemale.setOnClickListener {
            gender = 2
            switchGender()
        }

        viewB.setOnClickListener {
            val chooseBirthdayView =
                    ChooseBirthdayView(object : ChooseBirthdayView.onSelectListener {
                        override fun select(birthday: String) {
                            tvBirthday.text = birthday
                        }

                    }, this)
            // The picker starts from the text currently shown, which is either the prefilled value
            // or the last selection.
            chooseBirthdayView.setOriginBirthday(tvBirthday.text.toString())
            chooseBirthdayView.show()
        }

        btnConfirm.setOnClickListener {
            // The displayed text is sent as-is, so a prefilled birthday goes out in its year-month
            // label form rather than as the raw stored date.
            mPresenter.updateUserInfo(gender, tvBirthday.text.toString())
        }

        ivBack.setOnClickListener {
            finish()
        }
    }

    fun switchGender() {
        // Only gender 1 selects the male icon; any other value shows the female icon as selected.
        ivMale.setImageResource(if (gender == 1) R.mipmap.img_male_select else R.mipmap.img_male_unselect)
        ivFemale.setImageResource(if (gender == 1) R.mipmap.img_female_unselect else R.mipmap.img_female_select)
    }

    override fun updateSuccess() {
        finish()
    }
}
