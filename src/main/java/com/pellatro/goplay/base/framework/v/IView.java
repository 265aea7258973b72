/*
 * View contract: a lifecycle owner that shows and hides loading and displays network errors.
 */
package com.pellatro.goplay.base.framework.v;

import androidx.lifecycle.LifecycleOwner;

import com.pellatro.goplay.network.http.NetError;

public interface IView extends LifecycleOwner {
    void showLoading();
    void dismissLoading();

    void showError(NetError error);
}
