// Stand-in for Aliyun's InfoCode: what a video player's info report is about, not rebuilt here.
package com.aliyun.player.bean;

public enum InfoCode {
    BufferedPosition,
    CurrentPosition
}
