// Stand-in for Aliyun's AliPlayerFactory: makes the stand-in video player (see AliPlayer).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
