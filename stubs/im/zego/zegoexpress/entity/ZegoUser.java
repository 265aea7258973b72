// Stand-in for ZEGO Express's ZegoUser: who logs in to a voice RTC room, not rebuilt here.
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;

    public ZegoUser(String userID) {
        this.userID = userID;
    }
}
