// Stand-in for VasDolly's ChannelReaderUtil: reads the channel written into the APK's signing block. There is no
// APK under Robolectric, so it answers the system property goplay.channel (such as "huawei"), or, as the real one
// does for an APK without a channel, null.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return System.getProperty("goplay.channel");
    }
}
