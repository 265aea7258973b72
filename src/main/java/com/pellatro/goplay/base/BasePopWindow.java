/*
 * A PopupWindow that owns a LoadingDialog created from the same context and shows or dismisses it
 * only after checking isShowing, so repeated calls of either method change nothing.
 */
package com.pellatro.goplay.base;

import android.content.Context;
import android.widget.PopupWindow;

import com.pellatro.goplay.ui.dialog.LoadingDialog;

public class BasePopWindow extends PopupWindow {
    public LoadingDialog loadingDialog;

    public BasePopWindow(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
    }


    public void showLoading() {
        if(loadingDialog !=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
