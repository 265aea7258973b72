package com.pellatro.goplay.network;

import com.pellatro.goplay.network.http.INetCallback;
import com.pellatro.goplay.network.http.NetError;

/**
 * INetCallback that does nothing before the request, on the raw response or on an error;
 * subclasses give onExcute and override the rest as they need.
 */
public abstract class DefaultNetCallback<T> implements INetCallback<T> {

    @Override
    public void onPreLoad() {

    }

    @Override
    public boolean onPreExcute(String response) {
        return false;
    }

    @Override
    public boolean onError(NetError error) {
        return false;
    }
}
