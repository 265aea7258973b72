package com.pellatro.goplay.network.http;

import com.pellatro.goplay.network.BaseRequester;
import com.pellatro.goplay.network.http.request.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Process-wide HTTP settings, filled with the fluent setters and applied by commit(). HttpRequester
 * builds its client from the committed settings.
 */
public class HttpSettings {
    private String baseUrl;
    private boolean showLog;
    private boolean useSSL = true;
    private BaseRequester requester;
    private final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Raised by every commit, so a requester knows its client was built from older settings.
     */
    private volatile int version;

    private static class Holder {
        public static HttpSettings instance = new HttpSettings();
    }

    public static HttpSettings getInstance() {
        return Holder.instance;
    }

    public HttpSettings setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpSettings setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    /**
     * False restricts the client to plain HTTP; true (the default) allows TLS.
     */
    public HttpSettings setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
        return this;
    }

    public HttpSettings setRequester(BaseRequester requester) {
        this.requester = requester;
        return this;
    }

    public HttpSettings addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public void commit() {
        version++;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    /**
     * HttpRequester when none was set.
     */
    public BaseRequester getRequester() {
        return requester == null ? HttpRequester.get() : requester;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public int getVersion() {
        return version;
    }
}
