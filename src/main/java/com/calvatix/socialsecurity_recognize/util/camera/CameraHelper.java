/*
 * Opens an android.hardware.Camera, sizes its NV21 preview from the view's dimensions, sets the
 * display angle from screen rotation and the camera's mounting, and streams each frame to a
 * CameraListener. init registers surface listeners on the preview view, start opens and starts the
 * camera, and release tears it down. start, release and the surface callbacks all lock this
 * object. A surface that becomes ready after start is attached to the already open camera in its
 * callback, and one ready before start is attached inside start.
 */
package com.calvatix.socialsecurity_recognize.util.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.calvatix.socialsecurity_recognize.util.CameraUtil;

import java.io.IOException;
import java.util.List;

/**
 * android.hardware.Camera 的封装：打开指定相机，按预览控件选择预览尺寸和显示角度，
 * 把预览画面输出到 TextureView / SurfaceView，每一帧交给 CameraListener
 */
public class CameraHelper implements Camera.PreviewCallback {
    /**
     * Null whenever no camera is open; start and release use it as the open or closed flag.
     */
    private Camera mCamera;
    private int mCameraId;
    private final Point previewViewSize;
    private final View previewDisplayView;
    private final int rotation;
    private final boolean isMirror;
    private final Integer specificCameraId;
    private final CameraListener cameraListener;
    private int displayOrientation = 0;

    private CameraHelper(Builder builder) {
        previewDisplayView = builder.previewDisplayView;
        specificCameraId = builder.specificCameraId;
        cameraListener = builder.cameraListener;
        rotation = builder.rotation;
        previewViewSize = builder.previewViewSize;
        isMirror = builder.isMirror;
    }

    /**
     * 监听预览控件的 Surface，Surface 就绪后再接到相机上
     */
    public void init() {
        // The view must be set before this runs; a view that is neither TextureView nor
        // SurfaceView never has its surface handed to the camera.
        if (previewDisplayView instanceof TextureView) {
            ((TextureView) previewDisplayView).setSurfaceTextureListener(textureListener);
        } else if (previewDisplayView instanceof SurfaceView) {
            ((SurfaceView) previewDisplayView).getHolder().addCallback(surfaceCallback);
        }
        if (isMirror) {
            // Flips the view horizontally; frames passed to the listener are not flipped, which is
            // why isMirror is reported in onCameraOpened.
            previewDisplayView.setScaleX(-1);
        }
    }

    /**
     * 打开相机并开始预览；已打开时不做任何事
     */
    public synchronized void start() {
        if (mCamera != null) {
            return;
        }
        // Without a chosen id, the value of CAMERA_FACING_FRONT is used as the camera id to open.
        mCameraId = specificCameraId != null ? specificCameraId : Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            mCamera = Camera.open(mCameraId);
            // Depends on mCameraId being set just above, since getCameraOri reads that camera's
            // info.
            displayOrientation = getCameraOri(rotation);
            mCamera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // A null previewViewSize throws here and ends in the catch, where it is reported
            // through onCameraError.
            Camera.Size previewSize = CameraUtil.getBestSupportedSize(parameters.getSupportedPreviewSizes(),
                    previewViewSize.x, previewViewSize.y);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is set only when the device lists it; otherwise the camera
            // keeps its default mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            // 控件的 Surface 还没就绪时先不接，就绪后在回调里接上
            if (previewDisplayView instanceof TextureView) {
                mCamera.setPreviewTexture(((TextureView) previewDisplayView).getSurfaceTexture());
            } else if (previewDisplayView instanceof SurfaceView) {
                mCamera.setPreviewDisplay(((SurfaceView) previewDisplayView).getHolder());
            }
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            if (cameraListener != null) {
                cameraListener.onCameraOpened(mCamera, mCameraId, displayOrientation, isMirror);
            }
        } catch (Exception e) {
            // Releasing the half-opened camera and nulling the field lets a later start try again
            // instead of returning early.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    /**
     * 停止预览并释放相机
     */
    public synchronized void release() {
        if (mCamera == null) {
            return;
        }
        // Clearing the callback first stops frames from reaching the listener while the preview is
        // being stopped.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        // Nulled before onCameraClosed, so the listener sees a closed helper and a later start
        // reopens the camera.
        mCamera = null;
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    /**
     * 预览显示角度：屏幕旋转角度与相机安装角度合成，前置摄像头还要抵消镜像
     */
    private int getCameraOri(int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // Front camera example: orientation 270 with ROTATION_0 gives (360 - 270) % 360 = 90; the
        // outer modulo turns a result of 360 into 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: orientation 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0;
        // adding 360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera) {
        // Frames that arrive with null data are dropped rather than passed on.
        if (cameraListener != null && nv21 != null) {
            cameraListener.onPreview(nv21, camera);
        }
    }

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Takes the same lock as start and release, so attaching the texture here cannot
            // interleave with opening or closing the camera.
            synchronized (CameraHelper.this) {
                if (mCamera != null) {
                    try {
                        // Attaches only if start has already opened the camera; otherwise start
                        // picks up the texture itself.
                        mCamera.setPreviewTexture(surfaceTexture);
                    } catch (IOException e) {
                        if (cameraListener != null) {
                            cameraListener.onCameraError(e);
                        }
                    }
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true tells TextureView to release the SurfaceTexture itself; the camera is
            // not detached from it here.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            synchronized (CameraHelper.this) {
                // Same pattern as the TextureView listener: the holder is attached only if a
                // camera is already open.
                if (mCamera != null) {
                    try {
                        mCamera.setPreviewDisplay(holder);
                    } catch (IOException e) {
                        if (cameraListener != null) {
                            cameraListener.onCameraError(e);
                        }
                    }
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Every setter is optional, but start needs previewViewSize and init needs previewOn.
     */
    public static final class Builder {
        private View previewDisplayView;
        private boolean isMirror;
        private Integer specificCameraId;
        private CameraListener cameraListener;
        private Point previewViewSize;
        /**
         * Defaults to 0, the value of Surface.ROTATION_0.
         */
        private int rotation;

        public Builder() {
        }

        /**
         * 显示预览的控件（TextureView 或 SurfaceView）
         */
        public Builder previewOn(View val) {
            previewDisplayView = val;
            return this;
        }

        public Builder isMirror(boolean val) {
            isMirror = val;
            return this;
        }

        public Builder previewViewSize(Point val) {
            previewViewSize = val;
            return this;
        }

        /**
         * 屏幕的旋转（Surface.ROTATION_*）
         */
        public Builder rotation(int val) {
            rotation = val;
            return this;
        }

        public Builder specificCameraId(Integer val) {
            specificCameraId = val;
            return this;
        }

        public Builder cameraListener(CameraListener val) {
            cameraListener = val;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
