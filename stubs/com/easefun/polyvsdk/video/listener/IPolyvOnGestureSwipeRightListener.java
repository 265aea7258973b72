// Stand-in for Polyv's IPolyvOnGestureSwipeRightListener: a rightward swipe on the video view, reported while it
// moves and once more at its end (see PolyvVideoView).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean isPortrait, int distance, boolean isEnd);
}
