// Stand-in for Polyv's IPolyvVideoView: the type a media controller is given its video view as; the video
// player is not rebuilt here (see PolyvVideoView).
package com.easefun.polyvsdk.video;

public interface IPolyvVideoView {
}
