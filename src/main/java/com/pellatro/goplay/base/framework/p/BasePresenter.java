/*
 * Holds one view and one model. attachView registers the model as an observer of the view's
 * lifecycle so lifecycle events reach it. detachView unregisters the model and drops both
 * references.
 */
package com.pellatro.goplay.base.framework.p;

import com.pellatro.goplay.base.framework.m.IModel;
import com.pellatro.goplay.base.framework.v.IView;

public abstract class BasePresenter<M extends IModel,V extends IView> implements IPresenter<V> {
    private V mView;
    private M mModel = createModel();
    public V getView(){
        return mView;
    }

    public M getModel(){
        // Rebuilds the model after detachView has cleared it.
        if (mModel == null) {
            mModel = createModel();
        }
        return mModel;
    }

    protected abstract M createModel();

    @Override
    public void attachView(V view) {
        mView = view;
        mView.getLifecycle().addObserver(mModel);
    }


    @Override
    public void detachView() {
        // Either reference may already be null; each case clears what remains.
        if (mView == null) {
            mModel = null;
            return;
        }

        if (mModel == null) {
            mView = null;
            return;
        }

        mView.getLifecycle().removeObserver(mModel);
        mView = null;
        mModel = null;
    }
}
