/*
 * Contract for the HTTP client behind BaseNetService: each method makes one request and emits the
 * response body as a String. Overloads without baseUrl leave the host to the implementation, and
 * JSON posts accept any Object as the body.
 */
package com.pellatro.goplay.network;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface BaseRequester {

    Observable<String> doGet(String baseUrl,String url, Map<String,Object> params);
    Observable<String> doPostForm(String baseUrl,String url, Map<String,Object> params);

    Observable<String> doPostJson(String baseUrl,String url, Object params);
    Observable<String> doGet(String url, Map<String,Object> params);
    Observable<String> doPostForm(String url, Map<String,Object> params);
    Observable<String> doPostJson(String url, Object params);
    Observable<String> upLoad(String baseUrl,String url, File file);

    Observable<String> upLoadPictureAndText(String baseUrl,String url, Map<String, RequestBody> BODY, List<MultipartBody.Part> parts);
}
