package com.calvatix.socialsecurity_recognize.util.camera;

import android.hardware.Camera;

/**
 * CameraHelper 的相机状态回调
 */
public interface CameraListener {
    /**
     * 相机已打开并开始预览
     *
     * @param camera             相机
     * @param cameraId           相机 id
     * @param displayOrientation 预览的显示角度
     * @param isMirror           预览是否水平镜像显示
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /**
     * 预览帧（NV21）
     */
    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    /**
     * 预览的显示角度改变
     */
    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
