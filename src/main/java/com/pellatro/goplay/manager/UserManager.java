/*
 * Keeps the logged-in user and the login token in memory and in SharedPreferences. notifyUserInfo
 * fetches the current user from the server and passes it to setUser, which stores the token and
 * then the user as JSON. getUser and getToken read from preferences the first time after start or
 * after clear. State is held in static fields, so every caller sees the same user.
 */
package com.pellatro.goplay.manager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.pellatro.goplay.bean.UserBean;
import com.pellatro.goplay.network.MyNetCallBack;
import com.pellatro.goplay.network.NetUtils;
import com.pellatro.goplay.network.http.NetError;

import java.util.HashMap;
import java.util.Map;

public class UserManager {
    public static String token = "";
    private static UserBean user;
    /**
     * Stays false until the token is read from or written to preferences; clear resets it so the
     * next getToken reads preferences again.
     */
    private static boolean isTokenLoad;
    private final static String TOKEN = "key_token";
    private final static String PWD = "key_pwd";
    private static final String USER = "key_user_3.8.0";
    private static final String VISITOR = "key_visitor";

    private static class Holder {
        public static UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return Holder.instance;
    }

    public void notifyUserInfo() {
        notifyUserInfo(null);
    }

    /**
     * The request sends the cached user id, or -1 when there is none. On success the listener runs
     * after setUser, so it sees the stored user; on error the listener is not called.
     */
    public void notifyUserInfo(OnUserNotify onUserNotify) {
        Map params = new HashMap();
        params.put("uid", getInstance().getId());
        NetUtils.getInstance().request(NetUtils.GET, NetUtils.BaseUrl1, "/api/usercenter/game-web/v3/user/MYSELF/getUser", params, new MyNetCallBack<UserBean>() {

            @Override
            public void onPreLoad() {

            }


            @Override
            public boolean onError(NetError error) {
                return super.onError(error);
            }

            @Override
            public void onExcute(UserBean s) {
                super.onExcute(s);
                setUser(s);
                if (onUserNotify != null) {
                    onUserNotify.UserNotify(s);
                }
            }
        }, UserBean.class);
    }

    public static interface OnUserNotify {
        public void UserNotify(UserBean user);
    }

    /**
     * userBean must not be null. The token is stored first, and the trailing true makes SPUtils
     * commit the user JSON synchronously.
     */
    public void setUser(UserBean userBean) {
        //保存token
        setToken(userBean.getToken());
        user = userBean;
        //最后保存个人信息
        SPUtils.getInstance().put(USER, GsonUtils.toJson(user), true);
    }

    /**
     * Returns the memory copy if there is one, otherwise parses the stored JSON once and keeps it;
     * returns null when nothing is stored, which isLogin treats as logged out.
     */
    public UserBean getUser() {
        if (user != null) {
            return user;
        }
        String str = SPUtils.getInstance().getString(USER);
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        user = GsonUtils.fromJson(str, UserBean.class);
        return user;
    }

    public int getId() {
        UserBean user = getUser();
        if (user != null) {
            return user.getUserId();
        }
        return -1;
    }

    public void clear() {
        SPUtils.getInstance().remove(USER);
        setToken("");
        user = null;
        isTokenLoad = false;
    }

    public void setToken(String str) {
        token = str;
        SPUtils.getInstance().put(TOKEN, str);
        isTokenLoad = true;
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public static String getToken() {
        if (!isTokenLoad) {
            token = SPUtils.getInstance().getString(TOKEN);
            isTokenLoad = true;
        }
        return token;
    }

    /**
     * 是否是游客
     */
    public boolean isVisitor() {
        return SPUtils.getInstance().getBoolean(VISITOR);
    }

    public void setVisitor(boolean isVisitor) {
        SPUtils.getInstance().put(VISITOR, isVisitor);
    }

    public String getPhoneNum() {
        if (getUser() == null) {
            return "";
        }
        return getUser().getMobile();
    }
}
