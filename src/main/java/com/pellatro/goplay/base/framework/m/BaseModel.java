/*
 * Runs string-producing network observables on an IO thread and delivers their results to an
 * INetCallback on the Android main thread. Each subscription's Disposable goes into one
 * CompositeDisposable. onDestroy runs at the observed lifecycle's ON_DESTROY and cancels every
 * request still in flight.
 */
package com.pellatro.goplay.base.framework.m;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.LogUtils;
import com.pellatro.goplay.network.ResponseDispatch;
import com.pellatro.goplay.network.http.INetCallback;
import com.pellatro.goplay.network.http.NetError;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class BaseModel implements IModel{

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Calls onPreLoad on the caller's thread before subscribing. Each emitted string then goes to
     * ResponseDispatch together with the target type clazz. A null callback still runs the request
     * but drops its result and errors.
     */
    public void excuteObserver(Observable<String> observable, final Type clazz, final INetCallback callback){
        if (callback != null) {
            callback.onPreLoad();
        }

        observable.subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<String>() {
                      private Disposable mDisposable;

                      @Override
                      public void onSubscribe(Disposable d) {
                          mDisposable = d;
                          // Tracked here so onDestroy can cancel this request mid-flight.
                          mCompositeDisposable.add(d);
                      }

                      @Override
                      public void onNext(String s) {
                          if (callback != null) {
                              ResponseDispatch.getInstance().dealResponse(s,clazz, callback);
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          // The throwable is only logged; the callback gets a new NetError with a
                          // fixed message, not the original cause.
                          LogUtils.e(e.toString());
                          NetError error = new NetError();
                          error.setMessage("服务出错啦");
                          if (callback != null) {
                              callback.onError(error);
                          }
                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    /**
     * Tied to ON_DESTROY of the lifecycle this model observes. It disposes running requests here;
     * subclasses override it to release resources.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // clear disposes every tracked request but keeps the container usable, so later requests
        // still work.
        mCompositeDisposable.clear();
    }
}
