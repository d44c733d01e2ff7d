// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), which no registry serves; an upload
// host that can't run here.
package com.alibaba.sdk.android.vod.upload.model;

/** Title, tags and the like of an uploaded video; the project passes none. */
public class VodInfo {
}
