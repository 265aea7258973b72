package com.pellatro.goplay.network;

import com.blankj.utilcode.util.SPUtils;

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

    public static void changeEnvironment(NetEnvBean netBean) {
    }

    //获取环境
    public static int getEnv() {
        // Returns the stored code, or 1 (release) if it was never set.
        return SPUtils.getInstance().getInt(KEY_ENV, DEFAULT_ENV);
    }
}
