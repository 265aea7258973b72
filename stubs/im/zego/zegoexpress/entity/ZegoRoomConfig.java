// Stand-in for ZEGO Express's ZegoRoomConfig: options of a voice RTC room login, not rebuilt here; only kept.
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public String token;
    public boolean isUserStatusNotify;
}
