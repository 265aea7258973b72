/*
 * Every public method first prepares what it can (form fields, JSON text, multipart parts) and
 * then hands a Request factory to execute, which wraps the blocking OkHttp call in
 * Observable.fromCallable. Nothing goes over the network until subscription, and each subscription
 * sends the request again. The one shared client is guarded by getClient, which compares its own
 * recorded version with HttpSettings' version and rebuilds whenever a commit has raised it. The
 * overloads without a base URL read HttpSettings' base URL and delegate to the full forms.
 */
package com.pellatro.goplay.network.http.request;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.network.BaseRequester;
import com.pellatro.goplay.network.http.HttpSettings;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The OkHttp requester. Each call is sent when the Observable is subscribed and emits the response
 * body as a String; a failed connection or a non-2xx status ends the Observable with an error.
 * The URL is the base URL followed by the path. The client takes HttpSettings' interceptors, and a
 * logging one when HttpSettings asks for logs; it is built again after each commit.
 */
public class HttpRequester implements BaseRequester {
    /**
     * Content type of the doPostJson body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type of the uploaded file part in upLoad.
     */
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private OkHttpClient client;
    /**
     * Starts at -1, below the settings' starting version 0, so it never matches before the first
     * build.
     */
    private int clientVersion = -1;

    private static class Holder {
        public static HttpRequester instance = new HttpRequester();
    }

    public static HttpRequester get() {
        return Holder.instance;
    }

    /**
     * Synchronized so two threads subscribing at once cannot both build a client or see client and
     * clientVersion out of step. For example, the first call records version 0; after one commit
     * the version is 1, which differs from 0, so the next call builds a new client.
     */
    private synchronized OkHttpClient getClient() {
        HttpSettings settings = HttpSettings.getInstance();
        if (client == null || clientVersion != settings.getVersion()) {
            clientVersion = settings.getVersion();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : settings.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            // Added after the interceptors from HttpSettings, so it logs the request as those
            // earlier interceptors have changed it.
            if (settings.isShowLog()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> LogUtils.d(message));
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            // With only the cleartext spec, the client offers no TLS connection spec at all.
            if (!settings.isUseSSL()) {
                builder.connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT));
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * The request is built on subscription too, so a bad URL also reaches the subscriber's onError.
     */
    private Observable<String> execute(Callable<Request> requestBuilder) {
        return Observable.fromCallable(() -> {
            Request request = requestBuilder.call();
            // try-with-resources closes the response, which releases its connection; the body must
            // be read inside this block.
            try (Response response = getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // For example, a 404 throws "HTTP 404 <url>", which fromCallable passes to the
                // subscriber's onError.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                }
                // A response with no body yields an empty string rather than null.
                return body == null ? "" : body.string();
            }
        });
    }

    @Override
    public Observable<String> doGet(String baseUrl, String url, Map<String, Object> params) {
        return execute(() -> {
            // Query values are added to any query already in the path; null values are skipped,
            // and the others are turned into strings with String.valueOf (3 becomes "3").
            HttpUrl.Builder urlBuilder = HttpUrl.get(baseUrl + url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        });
    }

    @Override
    public Observable<String> doPostForm(String baseUrl, String url, Map<String, Object> params) {
        // The form is built when doPostForm is called, so later changes to params do not reach the
        // request; entries with null values are left out.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return execute(() -> new Request.Builder().url(baseUrl + url).post(formBuilder.build()).build());
    }

    @Override
    public Observable<String> doPostJson(String baseUrl, String url, Object params) {
        // The JSON is serialized once, when the method is called, and the same body is reused on
        // every subscription.
        RequestBody body = RequestBody.create(GsonUtils.toJson(params), JSON);
        return execute(() -> new Request.Builder().url(baseUrl + url).post(body).build());
    }

    @Override
    public Observable<String> doGet(String url, Map<String, Object> params) {
        // The base URL is read at call time, so a later setBaseUrl affects only later calls.
        return doGet(HttpSettings.getInstance().getBaseUrl(), url, params);
    }

    @Override
    public Observable<String> doPostForm(String url, Map<String, Object> params) {
        return doPostForm(HttpSettings.getInstance().getBaseUrl(), url, params);
    }

    @Override
    public Observable<String> doPostJson(String url, Object params) {
        return doPostJson(HttpSettings.getInstance().getBaseUrl(), url, params);
    }

    /**
     * Sends the file as the multipart part "file".
     */
    @Override
    public Observable<String> upLoad(String baseUrl, String url, File file) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, FILE))
                .build();
        return execute(() -> new Request.Builder().url(baseUrl + url).post(body).build());
    }

    /**
     * Each BODY entry becomes a form field named by its key, followed by the given parts.
     */
    @Override
    public Observable<String> upLoadPictureAndText(String baseUrl, String url, Map<String, RequestBody> BODY, List<MultipartBody.Part> parts) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (BODY != null) {
            for (Map.Entry<String, RequestBody> entry : BODY.entrySet()) {
                // A null filename makes each entry a plain form field rather than a file part.
                builder.addFormDataPart(entry.getKey(), null, entry.getValue());
            }
        }
        if (parts != null) {
            for (MultipartBody.Part part : parts) {
                builder.addPart(part);
            }
        }
        // build() runs on each subscription, producing a fresh body made from the same parts.
        return execute(() -> new Request.Builder().url(baseUrl + url).post(builder.build()).build());
    }
}
