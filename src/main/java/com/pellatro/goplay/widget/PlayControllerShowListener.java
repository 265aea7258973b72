package com.pellatro.goplay.widget;

/**
 * 显示与隐藏回调监听器
 */
public interface PlayControllerShowListener {
    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hidden();
}
