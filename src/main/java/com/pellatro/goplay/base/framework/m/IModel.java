/*
 * Model contract: a lifecycle observer with a single onDestroy release hook.
 */
package com.pellatro.goplay.base.framework.m;

import androidx.lifecycle.LifecycleObserver;

/**
 * MVP中的Model基类
 * 如果有一些资源需要随着activity生命周期的变化而做相应的操作，
 * 如定位，监听等，就让model继承LifecycleObserver，实现对应生命周期的回调：
 */
public interface IModel extends LifecycleObserver {
    void onDestroy();
}
