// Stand-in for VasDolly's ChannelReaderUtil: reads the channel written into the APK's signing block. There is no
// APK under Robolectric, so the channel is a setting instead: the system property goplay.channel (e.g. "huawei"),
// null without it, as for an APK without a channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static final String CHANNEL_PROPERTY = "goplay.channel";

    public static String getChannel(Context context) {
        return System.getProperty(CHANNEL_PROPERTY);
    }
}
