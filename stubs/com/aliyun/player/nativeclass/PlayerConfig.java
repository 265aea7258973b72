// Stand-in for Aliyun's PlayerConfig: a video player's settings, not rebuilt here; only kept.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mReferrer;
}
