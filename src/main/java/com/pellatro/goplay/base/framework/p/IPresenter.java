/*
 * Presenter contract: bind a view with attachView, release it with detachView.
 */
package com.pellatro.goplay.base.framework.p;

import androidx.lifecycle.LifecycleObserver;

import com.pellatro.goplay.base.framework.v.IView;

public interface IPresenter<V extends IView> extends LifecycleObserver {
    public void attachView(V view);
    public void detachView();
}
