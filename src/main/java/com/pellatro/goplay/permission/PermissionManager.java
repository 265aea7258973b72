/*
 * Asks for runtime permissions behind an explanatory dialog and throttles repeat requests.
 * Permissions that are already granted skip the dialog. After a denial, the current time is stored
 * in SharedPreferences under the first permission's name. For two days after that, request reports
 * a denial at once without showing the dialog.
 */
package com.pellatro.goplay.permission;

import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.ui.dialog.CommonDialog;

public class PermissionManager {

    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000, which fits in an int before
     * widening to long.
     */
    private static final long safeTime = 2 * 24 * 60 * 60 * 1000;

    public static void request(Context mContext, String content, PermissionUtils.SimpleCallback callback, String... permission) {

        if (PermissionUtils.isGranted(permission)) {
            callback.onGranted();
            return;
        }

        // Only the first permission's denial time is checked, matching the key written in
        // onDenied.
        if (!canRequest(permission[0])){
            callback.onDenied();
            return;
        }

        // The dialog is attached to the top activity, not to mContext. The system prompt only
        // opens when the right button is tapped.
        new CommonDialog(ActivityManager.getInstance().getTopActivity()).setTitle("提示").setContent(content).setTvRightBtn("确认").setRightBtnClickListener(v -> {
            requestPermission(callback,permission);
        }).show();
    }

    public static void requestPermission(PermissionUtils.SimpleCallback callback, String... permission){
        PermissionUtils.permission(permission)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        // Records the denial time that canRequest later compares against.
                        SPUtils.getInstance().put(permission[0],System.currentTimeMillis());
                        callback.onDenied();
                    }
                }).request();
    }

    /**
     * A permission never denied reads -1, so the difference is far above safeTime and asking is
     * allowed. Example: a denial one day ago gives 86,400,000, which is not above 172,800,000, so
     * this returns false.
     */
    private static boolean canRequest(String permission){
        long spTime = SPUtils.getInstance().getLong(permission,-1);
        if (System.currentTimeMillis() - spTime > safeTime){
            return true;
        }else {
            return false;
        }

    }
}
