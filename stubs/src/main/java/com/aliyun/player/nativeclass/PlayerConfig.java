// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer), which no registry serves; a video
// player host that can't run here.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Maximum delay of a live stream, in ms. */
    public int mMaxDelayTime;
}
