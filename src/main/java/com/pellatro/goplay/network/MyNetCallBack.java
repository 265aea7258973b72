package com.pellatro.goplay.network;

/**
 * Callback for the NetUtils requests. Every method has an empty default, so an anonymous
 * subclass overrides only what it needs and may call super.
 */
public class MyNetCallBack<T> extends DefaultNetCallback<T> {

    @Override
    public void onExcute(T bean) {

    }
}
