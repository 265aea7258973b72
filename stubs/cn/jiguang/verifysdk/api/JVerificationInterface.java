// Stand-in for JVerification's JVerificationInterface: one-tap carrier login, not rebuilt here (native code,
// carrier network and vendor servers). init and setDebugMode are only kept. preLogin answers through its
// listener with JVerification's success code 7000. loginAuth answers through its listener with JVerification's
// success code 6000 and the login token "jv-<phone>", where <phone> is the system property goplay.jverify.phone
// (default 13800000000), so that a stand-in game server can turn the token back into that phone number.
// Answers come on the main thread, through a Handler.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class JVerificationInterface {
    private static final String TAG = "JVerificationInterface";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int PRE_LOGIN_OK = 7000;
    private static final int LOGIN_OK = 6000;
    private static final String OPERATOR = "CM";

    private static boolean initialised;
    private static boolean debugMode;

    public static void init(Context context) {
        initialised = true;
        Log.d(TAG, "init");
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(PRE_LOGIN_OK, "pre-login ok", new JSONObject());
            }
        });
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        if (listener == null) {
            return;
        }
        final String token = "jv-" + System.getProperty("goplay.jverify.phone", "13800000000");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(LOGIN_OK, token, OPERATOR);
            }
        });
    }
}
