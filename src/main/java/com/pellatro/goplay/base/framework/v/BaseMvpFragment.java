/*
 * Fragment base that builds its presenter during initView and attaches itself as the presenter's
 * view, so the presenter's model follows this fragment's lifecycle.
 */
package com.pellatro.goplay.base.framework.v;

import android.os.Bundle;

import com.pellatro.goplay.base.BaseFragment;
import com.pellatro.goplay.base.framework.p.BasePresenter;
import com.pellatro.goplay.network.http.NetError;

/**
 * MVP中fragment + Presenter + Model
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements IView {

    protected P mPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mPresenter = createPresenter();
        // createPresenter may return null, and then nothing is attached.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    protected abstract P createPresenter();

    protected P getPresenter(){
        return mPresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Empty by default; subclasses override it to present errors.
     */
    @Override
    public void showError(NetError error) {

    }
}
