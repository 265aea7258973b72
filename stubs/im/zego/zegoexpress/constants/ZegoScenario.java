// Stand-in for ZEGO Express's ZegoScenario: what a voice RTC engine is tuned for, not rebuilt here; only kept.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    DEFAULT
}
