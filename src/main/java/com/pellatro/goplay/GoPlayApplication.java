package com.pellatro.goplay;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.pellatro.goplay.network.EnvironmentManager;
import com.pellatro.goplay.network.NetEnvBean;

/**
 * The app's start: utilcode, the routes, the SDKs once the user has agreed (InitManager), and the server to talk
 * to. The system property {@value #SERVER_PROPERTY} (e.g. "http://127.0.0.1:8080") points the app at another game
 * server; without it the release addresses stay.
 */
public class GoPlayApplication extends Application {
    public static final String SERVER_PROPERTY = "goplay.server";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // ARouter finds its route groups by scanning the APK's dex files; hand them over by name too, so that the
        // routes resolve where that scan finds nothing. arouter-api's own group (its interceptor and autowired
        // services) must be there before ARouter.init.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("app", new ARouter$$Group$$app());
        } catch (ReflectiveOperationException e) {
            LogUtils.e(e);
        }
        InitManager.getInstance().initBeforeAgree(this);
        // Does nothing until the user has agreed; SplashActivity runs it on agreement.
        InitManager.getInstance().init(this);

        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            NetEnvBean netEnvBean = new NetEnvBean();
            netEnvBean.setApi_gateway(server);
            netEnvBean.setNew_socket_url(server.replaceFirst("^http", "ws") + "/websocket");
            EnvironmentManager.changeEnvironment(netEnvBean);
        }
    }
}
