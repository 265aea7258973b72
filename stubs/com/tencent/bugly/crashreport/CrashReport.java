// Stand-in for Bugly's CrashReport: crash reporting, not rebuilt here (it uploads to Bugly's servers and installs
// its own crash handler). Its calls only log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d(TAG, "initCrashReport " + appId + " debug=" + isDebug);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.d(TAG, "setAppChannel " + channel);
    }
}
