/*
 * Singleton entry point for network calls. request picks GET or form POST by its type flag,
 * requestPostJson posts the map as JSON, and uploadFile sends one file; each builds an Observable
 * through BaseNetService. dealObservable runs the request on the IO scheduler and delivers on the
 * main thread. It hands the raw response string to ResponseDispatch for parsing into the
 * callback's type, or reports a generic error. The mutable static address fields hold the current
 * servers and are overwritten by EnvironmentManager, while the RELEASE_, DEV_ and TEST_ constants
 * keep each environment's fixed addresses.
 */
package com.pellatro.goplay.network;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.pellatro.goplay.network.http.NetError;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public class NetUtils extends BaseNetService {
    /**
     * Values for request's type argument; any value other than GET, not only POST, sends a form
     * POST.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    //api接口地址
    public static String BaseUrl1 = "https://go.app.example";

    public static final String RELEASE_BaseUrl1 = "https://go.app.example";

    public static final String DEV_BaseUrl1 = "https://alidev-go.app.example";

    public static final String TEST_BaseUrl1 = "https://alitest-go.app.example";

    //客户端上传地址
    public static String UPLOAD_LOG = "https://logs.app.example";

    public static final String RELEASE_UPLOAD_LOG = "https://logs.app.example";

    public static final String DEV_UPLOAD_LOG = "https://alidev-logs.app.example";

    public static final String TEST_UPLOAD_LOG = "https://alitest-logs.app.example";

    //当前环境
    public static int Environment = 1;

    //ai环境
    public static String AI_URL = "https://go.app.example/web/game/ai";

    public static final String RELEASE_AI_URL = "https://go.app.example/web/game/ai";

    public static final String DEV_AI_URL = "https://alidev-go.app.example/web/game/ai";

    public static final String TEST_AI_URL = "https://alitest-go.app.example/web/game/ai";

    //socket地址
    public static String SOCKETURL = "wss://go.app.example/websocket";

    public static final String RELEASE_WEBSOCKET = "wss://go.app.example/websocket";

    public static final String DEV_WEBSOCKET = "wss://alidev-go.app.example/websocket";

    public static final String TEST_WEBSOCKET = "wss://alitest-go.app.example/websocket";

    public static NetUtils getInstance() {
        return NetUtilsHolder.S_INSTANCE;
    }

    public void uploadFile(String url, File file, Map params, MyNetCallBack callBack, Type type) {
        dealObservable(upload(url, file, params), callBack, type, url);
    }

    public <T> void request(int type, String baseUrl, String url, Map params, MyNetCallBack<T> callBack, Type t) {
        dealObservable(getObservable(type, baseUrl, url, params), callBack, t, url);
    }

    public <T> void requestPostJson(String urlEnv, String url, Map params, MyNetCallBack<T> callBack, Type t) {
        dealObservable(getPostJsonObservable(urlEnv, url, params), callBack, t, url);
    }

    /**
     * onPreLoad runs on the caller's thread before subscribing, so it always fires before any
     * response. With a null callback, responses are dropped.
     */
    private void dealObservable(Observable observable, MyNetCallBack callBack, Type type, String url) {
        if (callBack != null) {
            callBack.onPreLoad();
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(String value) {
                if (callBack != null) {
                    ResponseDispatch.getInstance().dealResponse(value, type, callBack);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure reaches the callback as a NetError with a fixed message, and the
                // original throwable is only logged with the path. Exceptions thrown while
                // reporting, for example by the callback itself, are caught and logged.
                try {
                    LogUtils.e("接口名称" + url, e);
                    NetError error = new NetError();
                    error.setMessage("系统错误");
                    callBack.onError(error);
                } catch (Exception ex) {
                    LogUtils.e(ex);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * url is the base address and method is the path; the log line joins them into the full
     * address and serialises params with Gson only for logging.
     */
    private Observable getObservable(int type, String url, String method, Map params) {
        LogUtils.d("调用方法" + type, "地址" + url + method, "参数" + new Gson().toJson(params));
        if (type == GET) {
            return get(url, method, params);
        } else {
            return postForm(url, method, params);
        }
    }

    private Observable getPostJsonObservable(String url, String method, Map params) {
        LogUtils.d("调用方法post", "地址" + url + method, "参数" + new Gson().toJson(params));
        return postJson(url, method, params);
    }

    private Observable upload(String url, File file, Map<String, Object> params) {
        return upLoad(BaseUrl1, url, file);
    }

    private static class NetUtilsHolder {
        private static final NetUtils S_INSTANCE = new NetUtils();
    }
}
