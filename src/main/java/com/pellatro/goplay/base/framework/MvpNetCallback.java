/*
 * Ties a network callback's loading indicator and error display to an optional view. onPreLoad
 * shows loading when showLoading is set. Loading is dismissed either in onPreExcute, before the
 * parent class handles the response, or in onError, which then hands the error to the view. A null
 * view turns these view calls into no-ops.
 */
package com.pellatro.goplay.base.framework;

import com.pellatro.goplay.base.framework.v.IView;
import com.pellatro.goplay.network.DefaultNetCallback;
import com.pellatro.goplay.network.http.NetError;

public abstract class MvpNetCallback<T> extends DefaultNetCallback<T> {
    private IView view;
    private boolean showLoading;
    private String showMsg;

    public MvpNetCallback(IView view){
        this(view,true);
    }

    public MvpNetCallback(IView view,boolean showLoading){
        this.view=view;
        this.showLoading=showLoading;
    }

    public MvpNetCallback(IView view,String showMsg){
        this.view=view;
        this.showLoading=true;
        this.showMsg=showMsg;
    }

    @Override
    public void onPreLoad() {
        if (view==null){
            super.onPreLoad();
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        super.onPreLoad();
    }

    @Override
    public boolean onPreExcute(String response) {
        if (showLoading && view!=null) {
            view.dismissLoading();
        }
        return super.onPreExcute(response);
    }

    @Override
    public boolean onError(NetError error) {
        if (view==null){
            // Without a view it returns false and skips the parent's error handling.
            return false;
        }
        if (showLoading) {
            view.dismissLoading();
        }
        view.showError(error);
        return true;
    }
}
