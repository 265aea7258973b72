/*
 * Callbacks for one request: before loading, raw response, parsed result and failure.
 */
package com.pellatro.goplay.network.http;

public interface INetCallback<T> {

    public void onPreLoad();

    public boolean onPreExcute(String response);

    public abstract void onExcute(T bean);

    public boolean onError(NetError error);
}
