// Stand-in for ArcSoft's camera helper (com.guo.android_extend:android-extend), which no registry serves; a camera
// host that can't run here.
package com.guo.android_extend.tools;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

public class CameraHelper {
    /** Would focus the camera on the touched spot; there is no camera to focus here. */
    public static void touchFocus(Camera camera, MotionEvent event, View view, Camera.AutoFocusCallback callback) {
    }
}
