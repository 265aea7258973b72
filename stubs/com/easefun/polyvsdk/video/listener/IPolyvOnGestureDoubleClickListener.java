// Stand-in for Polyv's IPolyvOnGestureDoubleClickListener: a double tap on the video view (see PolyvVideoView).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureDoubleClickListener {
    void callback();
}
