/*
 * Runs the app's startup setup in two stages, gated by a stored user agreement flag.
 * initBeforeAgree sets up routing and turns push data collection off. init does nothing until the
 * flag is true; it then enables collection and runs the remaining setup only once: downloader,
 * crash reporting, verification, HTTP client, web core on older Android, logging and toasts. The
 * HTTP setup installs an interceptor that stamps each request with shared headers and the user
 * token. GetNetIp is a standalone blocking lookup of the device's public IP.
 */
package com.pellatro.goplay;

import android.app.Application;
import android.os.Build;
import android.view.Gravity;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.manager.TrackManager;
import com.pellatro.goplay.manager.UserManager;
import com.pellatro.goplay.network.EnvironmentManager;
import com.pellatro.goplay.network.downlond.DownloadListener;
import com.pellatro.goplay.network.downlond.FileDownload;
import com.pellatro.goplay.network.http.HttpSettings;
import com.pellatro.goplay.network.http.request.HttpRequester;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {

    /**
     * Preference key for the agreement flag; isUserAgree reads it with a default of false, so a
     * fresh install counts as not agreed.
     */
    private static final String KEY_AGREE = "Key_Agree";

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialization ensures that happens only once.
     */
    private static class Holder {
        public static InitManager instance = new InitManager();
    }

    public static InitManager getInstance() {
        return Holder.instance;
    }

    /**
     * 权限设置，如果用户同意协议则给true，如果没同意则给false
     **/
    public void setUserAgreeProtocol(boolean agree) {
        SPUtils.getInstance().
                put(KEY_AGREE, agree);
    }

    /**
     * 用户是否同意协议
     **/
    public boolean isUserAgree() {
        return SPUtils.getInstance().
                getBoolean(KEY_AGREE, false);
    }

    /**
     * 同意用户协议前的初始化：初始化ARouter，并关闭JPush的数据采集授权
     **/
    public void initBeforeAgree(Application app) {
        //ARouter的初始化
        initRouter(app);
        // Collection stays off until init runs after agreement and switches it on.
        JCollectionAuth.setAuth(app, false);
    }

    public void init(Application app) {

        // Nothing below runs until agreement is stored, so init has to be called again after
        // setUserAgreeProtocol(true) for setup to happen.
        if (!isUserAgree()) {
            return;
        }

        // This is set before the isInit check, so every call after agreement re-enables
        // collection, while the steps below run only on the first call.
        JCollectionAuth.setAuth(app, true);

        LogUtils.d("开始初始化");

        if (isInit) {
            return;
        }

        isInit = true;

        FileDownloader.setup(app);
        //初始化Bugly
        initBugly(app);
        //初始化JPush
        initJpush(app);
        //初始化网络
        initHttp();
        //初始化X5浏览器 仅Android 8.0及以下
        if (Build.VERSION.SDK_INT <= 26) {
            initX5(app);
        }
        //初始化Log
        initLog(app);
        //初始化Toast
        initToast();
        //初始化保利威
        initPolv(app);

        LogUtils.d("初始化完成");

    }

    private void initX5(Application app) {
        // SUPPORTED_ABIS is serialized to JSON and searched as text; devices without arm64-v8a are
        // reported through tracking and get no web core.
        String supportedAbis = GsonUtils.toJson(Build.SUPPORTED_ABIS);

        if (!supportedAbis.contains("arm64-v8a")) {
            TrackManager.track("非arm64-v8a设备", "支持的架构",supportedAbis);
            return;
        }

        if (!QbSdk.isX5Core()) {

            //本地已有X5内核安装包则直接安装，否则下载后安装
            String path = AppConstants.DATA_PATH + File.separator + "X5Core.apk";
            // A package already at the target path is installed directly; otherwise it is
            // downloaded to that same path and installed in onFinish. Start, progress and failure
            // are ignored, so a failed download leaves the core uninstalled.
            if (FileUtils.isFileExists(path)) {
                QbSdk.installLocalTbsCore(app, 46278, path);
            } else {
                FileDownload.down("https://static.app.example/app/X5Core/X5Core.apk", path, new DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(String downloadedPath) {
                        QbSdk.installLocalTbsCore(app, 46278, path);
                    }

                    @Override
                    public void onFail(String errorInfo) {

                    }
                });
            }
        }
    }

    /**
     * 初始化Bugly崩溃上报
     **/
    private void initBugly(Application app) {
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
        // The user id is read at this moment, so it reflects whoever is logged in when init runs.
        CrashReport.setUserId(String.valueOf(UserManager.getInstance().getId()));
        CrashReport.setAppChannel(app, ChannelReaderUtil.getChannel(app));
    }

    private void initRouter(Application app) {
        ARouter.init(app);
    }


    /**
     * Header values shared by all requests: the first four are filled only while the map is empty,
     * and net_type and ctime are refreshed on each call.
     */
    private HashMap<String, String> headerMap = new HashMap<>();

    /**
     * header 统一配置
     **/
    private synchronized void buildHeadMap(Request.Builder requestBuilder) {

        // The method is synchronized because each request's interceptor call writes to this one
        // shared map.
        if (headerMap.isEmpty()) {
            headerMap.put("version", AppUtils.getAppVersionName());
            headerMap.put("device_id", DeviceUtils.getUniqueDeviceId());
            headerMap.put("platform", "App-Android");
            headerMap.put("channel", ChannelReaderUtil.getChannel(Utils.getApp()));
        }
        headerMap.put("net_type", NetworkUtils.getNetworkType().name());
        headerMap.put("ctime", System.currentTimeMillis() + "");

        for (String k : headerMap.keySet()) {
            // Null values are skipped because OkHttp's header() rejects them, so any value that
            // came back null simply leaves that header off.
            if (headerMap.get(k) == null) {
                continue;
            }
            requestBuilder.header(k, headerMap.get(k));
        }
    }

    private boolean isInit = false;

    private void initHttp() {

        HttpSettings.getInstance()
                .setBaseUrl("https://api.app.example")
                .setShowLog(false)
                .setUseSSL(true)
                .setRequester(HttpRequester.get())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();

                        // header() replaces a value already set under the same name, so the shared
                        // headers and the token added afterwards override same-named headers from
                        // the caller.
                        for (String key : chain.request().headers().names()) {
                            requestBuilder.header(key, chain.request().header(key));
                        }

                        buildHeadMap(requestBuilder);

                        requestBuilder.header("token", UserManager.getToken());

                        return chain.proceed(requestBuilder.build());
                    }
                })
                .commit();

        EnvironmentManager.setNetEnvironment();

    }

    /**
     * Performs blocking HTTP I/O on the calling thread, so it cannot run on Android's main thread.
     * The body is read line by line, the text from the first '{' to the first '}' is parsed as
     * JSON, and its cip field becomes the result.
     */
    public static String GetNetIp() {

        String ip_result = "";

        URL infoUrl;
        InputStream inStream;
        HttpURLConnection httpConnection = null;
        // 网络IP查询，来源：【搜狐】
        try {
            infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            httpConnection = (HttpURLConnection) infoUrl
                    .openConnection();
            if (httpConnection.getResponseCode() == 200) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();

                ip_result = "";

                while ((ip_result = reader.readLine()) != null) strber.append(ip_result + "\n");
                ip_result = "";

                inStream.close();
                // With no braces, indexOf gives -1, substring throws, and the generic catch leaves
                // the result empty.
                int start = strber.indexOf("{");
                int end = strber.indexOf("}");
                String str = strber.substring(start, end + 1);
                if (str != null) {
                    try {
                        JSONObject json;
                        json = new JSONObject(str);
                        ip_result = json.optString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ip_result = "";
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        // On a non-200 reply, or an exception after the read loop, the result stays the empty
        // literal: that is stored under KEY_IP, while "none" is returned.
        SPUtils.getInstance().put("KEY_IP", ip_result);
        return ip_result == "" ? "none" : ip_result;
    }


    private void initJpush(Application app) {
        JVerificationInterface.init(app);
        JVerificationInterface.setDebugMode(false);
    }

    private void initLog(Application app) {
        // Only console output is switched off here; log calls made earlier, such as the start
        // message in init, still use the default config.
        LogUtils.getConfig().setGlobalTag("Pellatro").setConsoleSwitch(false);
    }

    private void initPolv(Application app){
    }

    private void initToast() {
        // The negative y offset of 50dp lifts the toast above the exact screen center.
        ToastUtils.getDefaultMaker()
                .setBgResource(R.drawable.shape_bg_toast)
                .setTextColor(ColorUtils.getColor(R.color.white))
                .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0, -ConvertUtils.dp2px(50))
                .setTextSize(15);
    }

}
