/*
 * Collects a feedback message and up to five images and submits them through the presenter. The
 * add button asks for storage permission, opens the album, and hands the first picked image to the
 * presenter for upload. The presenter reports each uploaded image's URL back through
 * uploadSuccess, which adds it to the horizontal image list. Removing an image shows the add
 * button again, and the submit button sends the text together with the adapter's URL list.
 */
package com.pellatro.goplay.ui.activity.view

import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.adapter.SuggestImageAdapter
import com.pellatro.goplay.base.framework.v.BaseMvpActivity
import com.pellatro.goplay.manager.ActivityManager
import com.pellatro.goplay.permission.PermissionManager
import com.pellatro.goplay.ui.activity.contract.ISuggestContract
import com.pellatro.goplay.ui.activity.presenter.SuggestPresenter
import com.pellatro.goplay.ui.dialog.CommonDialog
import com.pellatro.goplay.utils.ScreenMatchManager
import com.sl.utakephoto.compress.CompressConfig
import com.sl.utakephoto.exception.TakeException
import com.sl.utakephoto.manager.ITakePhotoResult
import com.sl.utakephoto.manager.UTakePhoto

class SuggestActivity : BaseMvpActivity<SuggestPresenter>(), ISuggestContract.View {

    var index = 1
    /**
     * Holds the uploaded image URLs. The same instance feeds the recycler, the item removal
     * handler, the five-image limit checks and the submit call.
     */
    var adapter: SuggestImageAdapter = SuggestImageAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_suggest
    }

    override fun createPresenter(): SuggestPresenter {
        return SuggestPresenter()
    }

    override fun initView() {
        ScreenMatchManager.resize(findViewById<ConstraintLayout>(R.id.clContent))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.adapter = adapter
        // Any child click in an item removes that item. Removing one drops the count below the
        // limit, for example from 5 to 4, so the add button is always made visible again.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            adapter.removeAt(position)
            adapter.notifyDataSetChanged()
            findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE
        }
        val linearLayoutManager = LinearLayoutManager(this)
        // The layout manager is set to horizontal so the thumbnails scroll sideways in one row.
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        recycleView.layoutManager = linearLayoutManager
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            //申请权限
            PermissionManager.request(this,"选择图片需要请求储存权限",object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    addImage()
                }
                override fun onDenied() {
                    ToastUtils.showShort("您已经拒绝了储头权限，请前往设置打开储权限")
                    //拒绝储存权限 需要弹dialog 去设置
                    val commonDialog = CommonDialog(this@SuggestActivity);
                    commonDialog.setTitle("提示")
                        .setContent("是否打开设置界面去打开储权限")
                        .setTvLeftBtn("取消").setTvRightBtn("去设置")
                        .setRightBtnClickListener{
                            PermissionUtils.launchAppDetailsSettings()
                        }
                    commonDialog.show()
                }},"STORAGE")
        }
        val etMessage = findViewById<EditText>(R.id.etMessage)
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // The counter is rebuilt from the field's full text after every edit, so 37
                // characters show "37/500". The other two watcher callbacks are left empty.
                findViewById<TextView>(R.id.tvLength).text = "${etMessage.text.length}/" + 500
            }
        })

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The list passed here is exactly what uploadSuccess added, minus any removed items.
            mPresenter.submitSuggest(findViewById<EditText>(R.id.etMessage).text.toString(),adapter.data)
        }
    }

    /**
     * The album is opened from the top activity tracked by ActivityManager, with a default
     * compression config. Exceptions thrown while setting this up are swallowed, and cancel or
     * failure leave the list and button unchanged.
     */
    fun addImage() {
        try {
            UTakePhoto.with(ActivityManager.getInstance().getTopActivity()).openAlbum()
                .setCompressConfig(
                    CompressConfig.Builder()
                        .create()
                )
                .build(object : ITakePhotoResult {
                    override fun takeSuccess(uriList: List<Uri>) {
                        // Checked before the new upload is added: the add button is hidden here only
                        // if the list is already full; uploadSuccess hides it once the fifth image
                        // has arrived.
                        if (adapter.data.size >= 5) {
                            findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
                        }
                        // Only the first returned URI is converted to a file and uploaded. The
                        // resulting URL arrives later through uploadSuccess.
                        mPresenter.uploadImage(UriUtils.uri2File(uriList[0]))
                    }
                    override fun takeCancel() {

                    }
                    override fun takeFailure(ex: TakeException) {

                    }
                })
        } catch (e: Exception) {

        }
    }

    /**
     * Called by the presenter after an upload finishes. The fourth URL leaves the size at 4 with
     * the button shown; the fifth makes it 5 and hides the button.
     */
    override fun uploadSuccess(url: String) {
        adapter.addData(url)
        if (adapter.data.size >= 5) {
            findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        }
    }

    /**
     * The screen closes right after the toast, which discards the entered text and the image list.
     */
    override fun submitSuccess() {
        ToastUtils.showShort("提交成功")
        finish()
    }

}
