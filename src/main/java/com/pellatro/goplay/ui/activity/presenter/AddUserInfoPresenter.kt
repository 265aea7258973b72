/*
 * Checks profile edits and sends them through the model that createModel supplies. Both
 * updateUserInfo overloads remove the "年" and "月" characters from the birthday, put the fields in
 * a map and pass it with a callback. When the response is non-null, that callback tells the view
 * the update worked and then calls TrackManager.uploadIdentify. Only the three-argument overload
 * checks the nickname.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.manager.TrackManager
import com.pellatro.goplay.ui.activity.contract.IAddUserInfoContract
import com.pellatro.goplay.ui.activity.model.AddUserInfoModel

class AddUserInfoPresenter:
    BasePresenter<IAddUserInfoContract.Model, IAddUserInfoContract.View>(),
    IAddUserInfoContract.Presenter {

    override fun createModel(): IAddUserInfoContract.Model {
        return AddUserInfoModel()
    }

    fun updateUserInfo(nickName: String, gender: Int, birthday: String) {
        // Only those two characters are removed, so "2020年5月" becomes "20205"; any other
        // separators are kept.
        val newBirthday = birthday.replace("年", "").replace("月", "")
        // The checks run in order (empty, special characters, length). The first one that fails
        // shows a toast and returns before any request is built.
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showShort("宝贝名称不能为空")
            return
        }
        if (!com.pellatro.goplay.utils.StringUtils.checkName(nickName)) {
            ToastUtils.showShort("昵称不可输入特殊符号哦")
            return
        }
        // length counts UTF-16 characters, so a one-character nickname is rejected and a
        // two-character one passes.
        if (nickName.length < 2) {
            ToastUtils.showShort("昵称过短，请修改昵称")
            return
        }
        val params = mutableMapOf(
            "nickName" to nickName,
            "gender" to gender,
            "birthday" to newBirthday
        )

        model.updateUserInfo(params, object : MvpNetCallback<EmptyBean>(view, true) {
            override fun onExcute(response: EmptyBean?) {
                // A null response skips both the view notification and the tracking call.
                response?.let {
                    view.updateSuccess()
                    TrackManager.uploadIdentify()
                }
            }
        })
    }

    /**
     * No nickname is checked or sent here; the map holds only gender and the cleaned birthday.
     */
    fun updateUserInfo( gender: Int, birthday: String) {
        val newBirthday = birthday.replace("年", "").replace("月", "")
        val params = mutableMapOf(
            "gender" to gender,
            "birthday" to newBirthday,
        )
        model.updateUserInfo(params, object : MvpNetCallback<EmptyBean>(view, true) {
            override fun onExcute(response: EmptyBean?) {
                response?.let {
                    view.updateSuccess()
                    TrackManager.uploadIdentify()
                }
            }
        })
    }
}
