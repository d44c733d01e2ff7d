// Stand-in for ArcSoft's camera helper (com.guo.android_extend:android-extend), which no registry serves; a camera
// host that can't run here.
// Plain: it opens no camera and delivers no frames; its calls do nothing.
package com.guo.android_extend.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {

    /** What the view asks of its owner: the camera, and each preview frame before and after it is drawn. */
    public interface OnCameraListener {
        Camera setupCamera();

        void setupChanged(int format, int width, int height);

        boolean startPreviewLater();

        Object onPreview(byte[] data, int width, int height, int format, long timestamp);

        void onBeforeRender(CameraFrameData data);

        void onAfterRender(CameraFrameData data);
    }

    private OnCameraListener listener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    public void setupGLSurafceView(CameraGLSurfaceView view, boolean autoFocus, boolean mirror, int rotation) {
    }

    public void debug_print_fps(boolean preview, boolean render) {
    }

    public void startPreview() {
    }

    public void takePhoto(Camera.PictureCallback callback) {
    }

    public void releaseCamera() {
    }
}
