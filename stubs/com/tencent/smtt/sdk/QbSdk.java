// Stand-in for X5's QbSdk: the manager of Tencent's X5 browser core, not rebuilt here (the core is native code
// loaded at run time). It reports that no X5 core is installed, and installing one does nothing, so web pages stay
// on the system WebView, which is what the stand-in sdk.WebView uses.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

public class QbSdk {
    public static boolean isX5Core() {
        return false;
    }

    public static void installLocalTbsCore(Context context, int version, String path) {
        Log.d("QbSdk", "no X5 core here: not installing " + path + " (" + version + ")");
    }
}
