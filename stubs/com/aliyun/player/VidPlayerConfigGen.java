// Stand-in for Aliyun's VidPlayerConfigGen: the play options of a VidAuth source, not rebuilt here; none are set.
package com.aliyun.player;

public class VidPlayerConfigGen {
}
