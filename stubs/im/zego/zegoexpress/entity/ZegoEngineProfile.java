// Stand-in for ZEGO Express's ZegoEngineProfile: how a voice RTC engine is made, not rebuilt here; only kept.
package im.zego.zegoexpress.entity;

import android.app.Application;

import im.zego.zegoexpress.constants.ZegoScenario;

public class ZegoEngineProfile {
    public long appID;
    public ZegoScenario scenario;
    public Application application;
}
