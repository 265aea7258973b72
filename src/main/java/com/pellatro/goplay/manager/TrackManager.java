/*
 * Sends analytics events to the log upload server. Each track overload turns its input (nothing,
 * one key/value pair, a Map serialised by Gson, or a JSON string) into a JSONObject.
 * addPublicParam then adds user, app, device and network fields. uploadTrack moves gameId and
 * socketMsg to the top level of the request and posts the rest as a trackData string.
 * uploadIdentify compares the current user with a copy cached in SharedPreferences and, when they
 * differ, builds an identity map and refreshes that cache.
 */
package com.pellatro.goplay.manager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.network.MyNetCallBack;
import com.pellatro.goplay.network.NetUtils;
import com.pellatro.goplay.network.http.NetError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报类
 */
public class TrackManager {

    private static String USERKEY = "userkey";

    public static void track(String eventName) {
        track(eventName, new JSONObject());
    }

    /**
     * A null key makes put throw JSONException, and the event is then not sent at all.
     */
    public static void track(String eventName, String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
            track(eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void track(String eventName, Map map) {
        track(eventName, GsonUtils.toJson(map));
    }

    /**
     * Malformed JSON, or a JSON array rather than an object, throws JSONException and the event is
     * dropped.
     */
    public static void track(String eventName, String json) {
        try {
            track(eventName, new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's JSONObject is changed in place: public fields are added and gameId and
     * socketMsg are taken out.
     */
    public static void track(String eventName, JSONObject jsonObject) {
        addPublicParam(jsonObject);
        uploadTrack(eventName, jsonObject);
    }

    /**
     * Each put overwrites any caller value under the same key. An exception midway keeps the
     * fields already added and skips the rest. userId is -1 when no user is stored.
     */
    private static void addPublicParam(JSONObject jsonObject) {
        try {
            jsonObject.put("userId", UserManager.getInstance().getId());
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("version", AppUtils.getAppVersionName());
            jsonObject.put("IP", SPUtils.getInstance().getString("KEY_IP", ""));
            jsonObject.put("manufacturer", DeviceUtils.getManufacturer());
            jsonObject.put("deviceModel", DeviceUtils.getModel());
            jsonObject.put("system", "Android");
            jsonObject.put("systemVersion", DeviceUtils.getSDKVersionName());
            jsonObject.put("operator", NetworkUtils.getNetworkOperatorName());
            jsonObject.put("netType", NetworkUtils.getNetworkType());
            jsonObject.put("deviceId", DeviceUtils.getUniqueDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户标识，用户信息变化时缓存到本地
     */
    public static void uploadIdentify() {
        Map map = new HashMap();
        UserBean userBean = UserManager.getInstance().getUser();
        if (userBean == null) {
            return;
        }
        // Returns early only when a cached copy exists and matches on every compared field, so an
        // unchanged user does no further work.
        if (userEqual(userBean)) {
            return;
        }
        LogUtils.d("上传用户标识");
        map.put("name", userBean.getNickName());
        // Gender 1 gives the male label; any other value, including 0, gives the female one.
        map.put("gender", userBean.getGender() == 1 ? "男" : "女");
        map.put("birthday", userBean.getBirthday());
        map.put("avatar", userBean.getIcon());
        map.put("mobile", userBean.getMobile());
        map.put("hardwareType", DeviceUtils.isTablet() ? "pad" : "phone");
        String userId = String.valueOf(userBean.getUserId());
        SPUtils.getInstance().put(USERKEY, GsonUtils.toJson(userBean));
    }

    /**
     * Compares six fields one by one instead of using equals; other fields, such as the token, can
     * change without counting as a difference.
     */
    private static boolean userEqual(UserBean userBean) {
        UserBean localUser = GsonUtils.fromJson(SPUtils.getInstance().getString(USERKEY), UserBean.class);
        if (localUser == null) {
            return false;
        }
        if (localUser.getUserId() != userBean.getUserId()) {
            return false;
        }
        if (localUser.getGender() != userBean.getGender()) {
            return false;
        }
        if (!StringUtils.equals(localUser.getBirthday(), userBean.getBirthday())) {
            return false;
        }
        if (!StringUtils.equals(localUser.getNickName(), userBean.getNickName())) {
            return false;
        }
        if (!StringUtils.equals(localUser.getIcon(), userBean.getIcon())) {
            return false;
        }
        if (!StringUtils.equals(localUser.getMobile(), userBean.getMobile())) {
            return false;
        }
        return true;
    }

    /**
     * The body carries uid, eventName, platform fixed at 1, the optional gameId and socketMsg, and
     * trackData with the remaining JSON text. It is posted as JSON under UPLOAD_LOG, which
     * EnvironmentManager can replace at runtime.
     */
    private static void uploadTrack(String eventName, JSONObject jsonObject) {
        Map params = new HashMap();
        params.put("uid", UserManager.getInstance().getId());
        params.put("eventName", eventName);
        params.put("platform", 1);
        try {
            if (jsonObject.has("gameId")) {
                params.put("gameId", jsonObject.get("gameId"));
                // Removing the key stops it from appearing twice, at top level and again inside
                // trackData.
                jsonObject.remove("gameId");
            }
            if (jsonObject.has("socketMsg")) {
                params.put("socketMsg", jsonObject.get("socketMsg"));
                jsonObject.remove("socketMsg");
            }
        } catch (Exception e) {

        }

        params.put("trackData", jsonObject.toString());
        // These overrides only delegate to MyNetCallBack, so responses and errors get its default
        // handling.
        NetUtils.getInstance().requestPostJson(NetUtils.UPLOAD_LOG, "/api/applog/web/gogame/upload/appEvent", params, new MyNetCallBack<String>() {

            @Override
            public void onPreLoad() {

            }

            @Override
            public void onExcute(String s) {
                super.onExcute(s);
            }

            @Override
            public boolean onError(NetError error) {
                return super.onError(error);
            }
        }, String.class);
    }
}
