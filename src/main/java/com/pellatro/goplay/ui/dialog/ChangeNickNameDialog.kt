/*
 * Dialog for entering a new nickname. The confirm button rejects names shorter than two characters
 * with a toast; otherwise it passes the text to OnListener and closes. Cancel closes without
 * calling the listener.
 */
package com.pellatro.goplay.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class ChangeNickNameDialog(context: Context, listener: OnListener) : Dialog(context, R.style.dialog_update) {
    var listener:OnListener = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_change_nickname)
        // Resizing follows setContentView, so the decor view already holds the inflated layout.
        ScreenMatchManager.resize(window!!.decorView)
        findViewById<TextView>(R.id.tv_right_btn).setOnClickListener {
            // Counts UTF-16 chars of the raw, untrimmed text, so "a " (a letter plus a space)
            // passes with length 2.
            if (findViewById<EditText>(R.id.etName).text.toString().length <2){
                ToastUtils.showShort("昵称过短")
                return@setOnClickListener
            }
            // Reads the text again, so the listener gets exactly what the check just accepted.
            listener.confirm(findViewById<EditText>(R.id.etName).text.toString())
            dismiss()
        }

        findViewById<TextView>(R.id.tv_left_btn).setOnClickListener {
            dismiss()
        }
    }

    interface OnListener{
         fun confirm(name:String)
    }
}
