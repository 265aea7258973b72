/*
 * Parses the raw JSON text of an HTTP response and hands it to an INetCallback. The raw string
 * goes to onPreExcute first. If the body has a "code" key, isCodeSuccess decides the outcome: on
 * success the "result" field goes to onExcute, either as the whole response text or deserialized
 * with Gson into the requested type; on failure onError gets a NetError. isCodeSuccess also reacts
 * to certain server codes by logging the user out or posting a message. One shared instance is
 * reached through getInstance.
 */
package com.pellatro.goplay.network;

import android.os.Build;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pellatro.goplay.constant.MessageConstants;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.http.INetCallback;
import com.pellatro.goplay.network.http.NetError;
import com.pellatro.goplay.router.LightRouter;
import com.pellatro.goplay.router.RouterPath;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDispatch {

    public static ResponseDispatch getInstance() {
        return ResponseDispatch.Holder.instance;
    }

    public void dealResponse(String response, Type dataType, INetCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Type.getTypeName is only usable on Android P and later, so older versions log the
            // Type through its toString instead.
            LogUtils.d("请求返回数据TypeName" + dataType.getTypeName(), response);
        } else {
            LogUtils.d("请求返回数据TypeName" + dataType, response);
        }
        callback.onPreExcute(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String dataName = "result";
            // This is a plain substring test on the raw text, so a "code" key anywhere in the
            // body, even in a nested object, passes it.
            if (response.contains("\"code\"")) {
                if (isCodeSuccess(jsonObject)) {
                    // A missing "result" key throws JSONException, which the catch below reports
                    // as "服务出错啦". A JSON null is returned by org.json as the text "null".
                    String data = jsonObject.getString(dataName);
                    // When the caller asks for String, it receives the whole response body, not
                    // just the "result" field.
                    if (dataType == String.class) {
                        callback.onExcute(response);
                    } else {
                        // An empty or null result becomes "{}", so Gson builds an empty object
                        // instead of returning null. Example:
                        // {"success":true,"code":200,"result":null} gives data "null", which
                        // becomes "{}".
                        if (data.isEmpty() || "null".equals(data)) {
                            data = "{}";
                        }
                        callback.onExcute(GsonUtils.fromJson(data, dataType));
                    }
                } else {
                    // The error carries an empty message and code 0, because isCodeSuccess has
                    // already shown the server's message as a toast.
                    NetError netError = new NetError();
                    callback.onError(netError);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            NetError netError = new NetError();
            netError.setMessage("服务出错啦");
            callback.onError(netError);
        }
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call. The JVM's class initialization makes this creation happen once, even across threads.
     */
    private static class Holder {
        public static ResponseDispatch instance = new ResponseDispatch();
    }

    /**
     * Reads the integer "Status" field, where 0 means success. Codes 11 and 1006 fail without a
     * toast, and any other code shows the "Message" field. A missing key is logged and yields
     * false.
     */
    private boolean isStatusCodeSuccess(JSONObject jsonObject) {
        try {
            int code = jsonObject.getInt("Status");
            if (code == 0) {
                return true;
            } else {
                if (code == 11) {
                    return false;
                }
                if (code == 1006) {
                    return false;
                }
                ToastUtils.showShort(jsonObject.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Success needs both "success" true and "code" 200. A response with success true and code 201
     * returns false with no toast. A missing "success" or "code" key returns false, and
     * dealResponse then reports an error with an empty message.
     */
    private boolean isCodeSuccess(JSONObject jsonObject) {
        try {
            boolean success = jsonObject.getBoolean("success");
            int code = jsonObject.getInt("code");
            if (!success) {
                ToastUtils.showShort(jsonObject.getString("message"));

                // Code 1015 clears the stored user, closes every open activity, then opens the
                // pre-login screen. The toast above is shown before any of this runs.
                if (code == 1015) {
                    // 退出登录
                    UserManager.getInstance().clear();
                    ActivityManager.getInstance().finishAllActivity();
                    LightRouter.navigation(RouterPath.PRE_LOGIN);
                }
                // Code 1017 only posts message 609 through MessageConstants and still counts as a
                // failure.
                if (code == 1017) {
                    MessageConstants.sendMessage(609);
                }
                return false;
            } else {
                if (code == 200) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
