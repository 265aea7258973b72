// Stand-in for Polyv's PolyvBaseMediaController: the base of a video player's control bar, not rebuilt here.
// It is a FrameLayout whose subclass says how it shows, hides and which video view it drives.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PolyvBaseMediaController extends FrameLayout {
    public PolyvBaseMediaController(Context context) {
        super(context);
    }

    public PolyvBaseMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setMediaPlayer(IPolyvVideoView videoView);

    public abstract void setAnchorView(View view);

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract void show(int timeout);

    public abstract void show();
}
