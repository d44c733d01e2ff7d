/*
 * Scans QR codes from the camera preview. onResume attaches the surface callback; once the surface
 * exists the camera opens, starts the preview and asks for a single frame. onPreviewFrame decodes
 * that frame and either shows the text or asks for the next frame. onPause and surfaceDestroyed
 * both release the camera.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.zxing.decoding.FinishListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：相机预览上叠加取景框，逐帧识别，识别出的内容在对话框中显示，关闭对话框即结束本页。
 */
public class QCCodeActivity extends UiBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Set on the first successful decode and never cleared, so frames arriving afterwards are
     * ignored.
     */
    private boolean decoded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_code);
        initTitle("扫一扫", true, false);
        setHomeAction(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // When the surface survived the pause, surfaceCreated will not be called again, so it is
        // invoked here; the camera null check avoids opening the camera twice.
        if (camera == null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        // The callback is removed first so the surface's later destruction no longer reaches this
        // activity. closeCamera does nothing when the camera is already closed.
        surfaceHolder.removeCallback(this);
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open() returns null on a device without a back camera; that case joins
                // the same failure path as an open error.
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview; the frame bytes keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // One-shot: each frame delivery must be re-armed, which onPreviewFrame does after a
            // failed decode.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            showMessageAndExit("相机打开失败，请检查相机权限");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The pending frame request is cleared before the camera is released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Looks for a QR code in the whole frame; without one the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the first width × height bytes of the frame as luminance; a 1280 × 720 preview
        // uses 921600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            showMessageAndExit(result.getText());
        } catch (ReaderException e) {
            camera.setOneShotPreviewCallback(this);
        } finally {
            reader.reset();
        }
    }

    private void showMessageAndExit(String message) {
        // The same listener serves both the button and cancelling the dialog.
        FinishListener finishListener = new FinishListener(this);
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", finishListener)
                .setOnCancelListener(finishListener)
                .show();
    }
}
