// Stand-in for ZEGO Express's ZegoVideoSourceType: where a voice RTC engine takes video from, not rebuilt here.
package im.zego.zegoexpress.constants;

public enum ZegoVideoSourceType {
    NONE
}
