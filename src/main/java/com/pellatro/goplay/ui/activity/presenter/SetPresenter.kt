/*
 * Drives a settings screen. Each public request method puts its arguments into a map, passes the
 * map and an MvpNetCallback to the model, and most call one view method when the response is
 * non-null. Icon, level and nickname changes all use updateUserInfo and send only the key being
 * changed. The model and view come from BasePresenter. getAgeAndGender makes no request and only
 * formats a UserBean into a label.
 */
package com.pellatro.goplay.ui.activity.presenter

import com.pellatro.goplay.base.framework.MvpNetCallback
import com.pellatro.goplay.base.framework.p.BasePresenter
import com.pellatro.goplay.bean.EmptyBean
import com.pellatro.goplay.bean.LevelDetailBean
import com.pellatro.goplay.bean.UserBean
import com.pellatro.goplay.ui.activity.contract.ISetContract
import com.pellatro.goplay.ui.activity.model.SetModel
import com.pellatro.goplay.utils.FileUtils
import java.io.File

class SetPresenter: BasePresenter<ISetContract.Model,ISetContract.View>(),ISetContract.Presenter {

    override fun createModel(): ISetContract.Model {
        return SetModel()
    }

    fun logout() {
        model.logout(hashMapOf(),object:MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
            }

        })
    }

    fun updateIcon(icon: File) {
        // The image travels inline as a Base64 string under the icon key, not as a File handed to
        // the model the way SuggestPresenter.uploadImage does it.
        val data= mutableMapOf<String, Any>("icon" to FileUtils.encodeBase64File(icon))
        model.updateUserInfo(data,object:MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                if (response!=null){
                    // Icon and nickname updates both report through updateUserInfoSuccess, so the
                    // view cannot tell which of the two finished.
                    view.updateUserInfoSuccess()
                }
            }
        })
    }

    fun updateLevel(gameLevelCode: String) {
        val data= mutableMapOf<String, Any>("gameLevelCode" to gameLevelCode)
        model.updateUserInfo(data,object:MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                if (response!=null){
                    // Level changes use updateLevelSuccess rather than the shared
                    // updateUserInfoSuccess, so the view can handle them on their own.
                    view.updateLevelSuccess()
                }
            }
        })
    }

    fun updateNickName(name: String) {
        val data= mutableMapOf<String, Any>("nickName" to name)
        model.updateUserInfo(data,object:MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                if (response!=null){
                    view.updateUserInfoSuccess()
                }
            }
        })
    }

    fun bindWechat(code: String) {
        // The code argument is forwarded unchanged under the code key; this class does not check
        // it, even when it is empty.
        val data= mutableMapOf<String, Any>("code" to code)
        model.bindWechat(data,object:MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                if (response!=null){
                    view.bindWechat()
                }
            }
        })
    }

    fun unbindWechat() {
        model.unBindWechat(mutableMapOf(),object:MvpNetCallback<EmptyBean>(view,true){
            override fun onExcute(response: EmptyBean?) {
                if (response!=null){
                    view.unBindWechat()
                }
            }
        })
    }

    fun getLevelList() {
        // The request always carries onlyFirstLevel set to 1, and the list the model returns is
        // passed to the view unchanged.
        model.getLevelList(mutableMapOf<String, Any>("onlyFirstLevel" to 1),object:MvpNetCallback<List<LevelDetailBean>>(view,true){
            override fun onExcute(response: List<LevelDetailBean>?) {
                if (response!=null){
                    view.getLevelListSuccess(response)
                }
            }
        })
    }

    fun getAgeAndGender(userBean: UserBean): String {
        // A gender of 1 picks the first label and any other value picks the second, so gender 1
        // with age 25 gives the first label, a slash and 25 followed by the age suffix.
        return "${if (userBean.gender==1) "男" else "女"}/${userBean.age}岁"
    }
}
