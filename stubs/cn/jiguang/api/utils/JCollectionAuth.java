// Stand-in for JCore's JCollectionAuth: whether the JiGuang SDKs may collect device data, not rebuilt here
// (vendor service). The answer is only kept and logged.
package cn.jiguang.api.utils;

import android.content.Context;
import android.util.Log;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean auth) {
        JCollectionAuth.auth = auth;
        Log.d("JCollectionAuth", "collection auth " + auth);
    }
}
