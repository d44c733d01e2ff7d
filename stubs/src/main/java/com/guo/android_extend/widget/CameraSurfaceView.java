// Stand-in for ArcSoft's camera helper (com.guo.android_extend:android-extend), which no registry serves; a camera
// host that can't run here.
// It does the camera host's part and no more: startPreview takes the camera its owner's setupCamera() opens, starts
// its preview and hands each preview frame to onPreview, then onAfterRender (with what onPreview returned);
// takePhoto asks that camera for a JPEG; releaseCamera stops and releases it. It draws nothing.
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
    private Camera camera;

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
        camera = listener.setupCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int format = parameters.getPreviewFormat();
        camera.setPreviewCallback((data, c) -> listener.onAfterRender(
                new CameraFrameData(listener.onPreview(data, size.width, size.height, format, System.nanoTime()))));
        camera.startPreview();
    }

    public void takePhoto(Camera.PictureCallback callback) {
        camera.takePicture(null, null, callback);
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
