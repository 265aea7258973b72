package com.pellatro.goplay.webview.dsBridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a two-way JavaScript bridge.
 * <p>
 * Page to app: the page calls {@code window._dsbridge.call("namespace.method", argsJson)}, where argsJson is
 * {@code {"data": value, "_dscbstub": "callbackName"}}. The method is one of an object added with
 * {@link #addJavascriptObject}, marked {@link JavascriptInterface}, taking (Object) and returning its answer, or
 * (Object, CompletionHandler) and answering later: each complete or setProgressData calls
 * {@code window.callbackName(value)} in the page. The call returns {@code {"code": 0, "data": answer}}, code -1 when
 * there is no such method.
 * <p>
 * App to page: {@link #callHandler} runs {@code window._handleMessageFromNative({"method", "callbackId", "data"})};
 * the page returns its answer through the bridge method "_dsb.returnValue" with {@code {"id", "data", "complete"}},
 * which reaches the call's {@link OnReturnValue} on the main thread.
 */
public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String RETURN_VALUE = "_dsb.returnValue";

    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * @param namespace the prefix the page calls the object's methods under ("ns.method"); null for none
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callId;
        if (handler != null) {
            returnHandlers.put(id, handler);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("callbackId", id);
            message.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        runJavascript("window._handleMessageFromNative(" + message + ")");
    }

    private void runJavascript(final String script) {
        mainHandler.post(() -> loadUrl("javascript:" + script));
    }

    private class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", -1);
                JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
                if (RETURN_VALUE.equals(methodName)) {
                    returnValue(args);
                    answer.put("code", 0);
                    return answer.toString();
                }
                int dot = methodName.lastIndexOf('.');
                Object target = javaScriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
                Method method = target == null ? null : findMethod(target, methodName.substring(dot + 1));
                if (method == null) {
                    LogUtils.w("no bridged method " + methodName);
                    return answer.toString();
                }
                Object data = args.opt("data");
                if (method.getParameterTypes().length == 2) {
                    method.invoke(target, data, new Completion(args.optString("_dscbstub")));
                    answer.put("code", 0);
                } else {
                    Object value = method.invoke(target, data);
                    answer.put("code", 0);
                    answer.put("data", value);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return answer.toString();
        }

        private Method findMethod(Object target, String name) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types.length == 1 || (types.length == 2 && types[1] == CompletionHandler.class)) {
                        return method;
                    }
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        private void returnValue(JSONObject args) {
            final int id = args.optInt("id");
            final Object data = args.opt("data");
            final boolean complete = args.optBoolean("complete", true);
            mainHandler.post(() -> {
                OnReturnValue handler = complete ? returnHandlers.remove(id) : returnHandlers.get(id);
                if (handler != null) {
                    handler.onValue(data);
                }
            });
        }
    }

    /** Answers one asynchronous call from the page through its callback function. */
    private class Completion implements CompletionHandler<Object> {
        private final String callback;

        Completion(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object obj) {
            answer(obj, true);
        }

        @Override
        public void complete() {
            answer(null, true);
        }

        @Override
        public void setProgressData(Object obj) {
            answer(obj, false);
        }

        private void answer(Object value, boolean last) {
            if (callback.isEmpty()) {
                return;
            }
            String array = new JSONArray().put(value).toString();
            String json = array.substring(1, array.length() - 1);
            String script = "window." + callback + "(" + json + ")";
            if (last) {
                script += ";delete window." + callback;
            }
            runJavascript(script);
        }
    }
}
