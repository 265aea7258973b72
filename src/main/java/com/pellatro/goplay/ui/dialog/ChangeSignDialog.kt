/*
 * Dialog for editing the signature. The field starts with the given sign, confirm hands the
 * field's text to OnListener and closes, and cancel just closes. No length check is made, unlike
 * the nickname dialog, so an empty string can be confirmed.
 */
package com.pellatro.goplay.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.pellatro.goplay.R
import com.pellatro.goplay.utils.ScreenMatchManager

class ChangeSignDialog(context: Context,sign:String?, listener: OnListener) : Dialog(context, R.style.dialog_update) {
    var listener:OnListener = listener
    /**
     * A null sign leaves the field empty when it is set in initView.
     */
    var sign:String?=sign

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
        setContentView(R.layout.dialog_change_sign)
        ScreenMatchManager.resize(window!!.decorView)
        findViewById<EditText>(R.id.etSign).setText(sign)
        findViewById<TextView>(R.id.tv_right_btn).setOnClickListener {
            // Passes the text as typed, including an empty or unchanged value.
            listener.confirm(findViewById<EditText>(R.id.etSign).text.toString())
            dismiss()
        }

        findViewById<TextView>(R.id.tv_left_btn).setOnClickListener {
            dismiss()
        }
    }

    /**
     * confirm receives the signature text, even though its parameter is called name.
     */
    interface OnListener{
         fun confirm(name:String)
    }
}
