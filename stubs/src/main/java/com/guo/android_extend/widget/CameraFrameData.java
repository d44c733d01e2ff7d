// Stand-in for ArcSoft's camera helper (com.guo.android_extend:android-extend), which no registry serves; a camera
// host that can't run here.
package com.guo.android_extend.widget;

/** A rendered preview frame; params is what OnCameraListener.onPreview returned for it. */
public class CameraFrameData {
    private final Object params;

    public CameraFrameData(Object params) {
        this.params = params;
    }

    public Object getParams() {
        return params;
    }
}
