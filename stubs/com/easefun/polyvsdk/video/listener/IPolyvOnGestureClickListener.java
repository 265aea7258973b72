// Stand-in for Polyv's IPolyvOnGestureClickListener: a tap on the video view (see PolyvVideoView).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean isPortrait, boolean isDown);
}
