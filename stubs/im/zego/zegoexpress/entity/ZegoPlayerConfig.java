// Stand-in for ZEGO Express's ZegoPlayerConfig: options for playing a voice RTC stream, not rebuilt here; none.
package im.zego.zegoexpress.entity;

public class ZegoPlayerConfig {
}
