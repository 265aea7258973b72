package com.pellatro.goplay.base.framework.v;

import android.os.Bundle;

import com.pellatro.goplay.base.BaseActivity;
import com.pellatro.goplay.base.framework.p.BasePresenter;
import com.pellatro.goplay.network.http.NetError;

/**
 * MVP中activity + Presenter + Model
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements IView {

    protected P mPresenter;

    /**
     * Sets the layout, attaches the presenter and runs initView, all before a subclass's onCreate
     * continues past super. A null presenter is allowed and skips attaching.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Does nothing by default; subclasses override it to display request errors.
     */
    @Override
    public void showError(NetError error) {

    }
}
