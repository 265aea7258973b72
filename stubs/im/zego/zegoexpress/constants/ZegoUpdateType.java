// Stand-in for ZEGO Express's ZegoUpdateType: whether streams joined a voice RTC room, not rebuilt here.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD,
    DELETE
}
