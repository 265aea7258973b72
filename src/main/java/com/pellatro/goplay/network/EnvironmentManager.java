package com.pellatro.goplay.network;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.pellatro.goplay.network.http.HttpSettings;

public class EnvironmentManager {
    /**
     * Returned by getEnv() when nothing is stored.
     */
    public static final int DEFAULT_ENV = 1;
    public static final int RELEASE = 1;
    public static final int TEST = 2;
    public static final int DEV = 3;
    public static final String KEY_ENV = "key_env";


    public static void setNetEnvironment() {
        // Always stores the release code, whatever was set before.
        changeEnvironment(RELEASE);
    }

    public static void changeEnvironment(int env) {
        SPUtils.getInstance().put(KEY_ENV, env);
    }

    /**
     * Points the app at the servers the bean names: api_gateway for the API (and the AI page under it),
     * new_socket_url for the WebSocket, serverless for the log upload. A field left empty keeps its address.
     */
    public static void changeEnvironment(NetEnvBean netBean) {
        if (!StringUtils.isEmpty(netBean.getApi_gateway())) {
            NetUtils.BaseUrl1 = netBean.getApi_gateway();
            NetUtils.AI_URL = netBean.getApi_gateway() + "/web/game/ai";
            HttpSettings.getInstance().setBaseUrl(netBean.getApi_gateway());
        }
        if (!StringUtils.isEmpty(netBean.getNew_socket_url())) {
            NetUtils.SOCKETURL = netBean.getNew_socket_url();
        }
        if (!StringUtils.isEmpty(netBean.getServerless())) {
            NetUtils.UPLOAD_LOG = netBean.getServerless();
        }
    }

    //获取环境
    public static int getEnv() {
        // Returns the stored code, or 1 (release) if it was never set.
        return SPUtils.getInstance().getInt(KEY_ENV, DEFAULT_ENV);
    }
}
