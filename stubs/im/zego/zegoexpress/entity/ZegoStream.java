// Stand-in for ZEGO Express's ZegoStream: a stream in a voice RTC room, not rebuilt here.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;
}
