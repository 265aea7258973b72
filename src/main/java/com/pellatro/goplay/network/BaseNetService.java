/*
 * Thin request layer whose methods return RxJava Observables of the raw response body. The get
 * overloads use the requester and base URL from HttpSettings when none is passed. Form posts, JSON
 * posts and uploads always go through HttpRequester.get() with an explicit base URL.
 */
package com.pellatro.goplay.network;

import com.pellatro.goplay.network.http.HttpSettings;
import com.pellatro.goplay.network.http.request.HttpRequester;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

public class BaseNetService {
    /**
     * Subclasses can override this to change the base URL used by the get overloads that take
     * none.
     */
    protected String getBaseUrl(){
        return HttpSettings.getInstance().getBaseUrl();
    }



    public Observable<String> get(String url,Map<String,Object> params) {

        return get(HttpSettings.getInstance().getRequester(),url,params);
    }
    /**
     * getBaseUrl is read at call time, so a later setBaseUrl on HttpSettings affects every request
     * made after it.
     */
    public  Observable<String> get(BaseRequester requester, String url,Map<String,Object> params){
        return requester.doGet(getBaseUrl(),url,params);
    }
    public  Observable<String> get(String baseUrl,String url,Map<String,Object> params){
        return get(HttpSettings.getInstance().getRequester(),baseUrl,url,params);
    }
    public  Observable<String> get(BaseRequester requester, String baseUrl,String url,Map<String,Object> params){
        return requester.doGet(baseUrl,url,params);
    }

    public Observable<String> postForm(String baseUrl,String url, Map<String,Object> params) {
       return HttpRequester.get().doPostForm(baseUrl,url,params);
    }
    public Observable<String> upLoad(String baseUrl, String url, File file) {
        return HttpRequester.get().upLoad(baseUrl,url,file);
    }
    public Observable<String> postJson(String baseUrl,String url, Map<String,Object> params) {
       return HttpRequester.get().doPostJson(baseUrl,url,params);
    }


}
