// Stand-in for the phone's cameras (android.hardware.Camera; no camera exists here): Robolectric's ShadowCamera with
// a back camera (id 0, mounted at 90 degrees) and a front camera (id 1, at 270), which while previewing deliver
// NV21 preview frames of the preview size about 30 times a second on the main looper, and take JPEG pictures of
// the same. The scene the camera sees is the image file that the system property "stubs.camera.picture" names (as
// the customcamera stand-in reads it), held upright in front of the lens; without one the camera sees a plain grey
// wall.
package com.calvatix.stubs.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.calvatix.stubs.server.FaceEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowCameraFeed extends ShadowCamera {
    private static final String PICTURE = "stubs.camera.picture";

    @RealObject
    private Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::deliverFrame;
    private String framedPicture;
    private int framedWidth;
    private int framedHeight;
    private byte[] frame;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.removeCallbacks(next);
        handler.postDelayed(next, 33);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        handler.removeCallbacks(next);
        super.stopPreview();
    }

    @Implementation
    @Override
    protected void release() {
        handler.removeCallbacks(next);
        super.release();
    }

    /** A camera stops its preview to take a picture: the scene at the preview size, as a JPEG after the shutter. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        stopPreview();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] rgb = FaceEngine.nv21ToRgb(frame(size.width, size.height), size.width, size.height, 0);
        BufferedImage picture = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < size.width * size.height; p++) {
            picture.setRGB(p % size.width, p / size.width,
                    (rgb[p * 3] & 0xff) << 16 | (rgb[p * 3 + 1] & 0xff) << 8 | (rgb[p * 3 + 2] & 0xff));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        handler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }

    private void deliverFrame() {
        if (!isPreviewing() || isReleased()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        invokePreviewCallback(frame(size.width, size.height).clone());
        if (isPreviewing() && !isReleased()) {
            handler.postDelayed(next, 33);
        }
    }

    /** The scene as this camera's sensor delivers it: an NV21 frame, landscape, turned by the mounting angle. */
    private byte[] frame(int width, int height) {
        String picture = System.getProperty(PICTURE, "");
        if (frame == null || !picture.equals(framedPicture) || width != framedWidth || height != framedHeight) {
            BufferedImage scene = new BufferedImage(height, width, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scene.createGraphics();
            g.setColor(java.awt.Color.GRAY);
            g.fillRect(0, 0, height, width);
            BufferedImage image = read(picture);
            if (image != null) {
                // held upright, filling the view (centred, the overflow cut off)
                double scale = Math.max((double) height / image.getWidth(), (double) width / image.getHeight());
                int w = (int) Math.round(image.getWidth() * scale);
                int h = (int) Math.round(image.getHeight() * scale);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, (height - w) / 2, (width - h) / 2, w, h, null);
            }
            g.dispose();
            Camera.CameraInfo info = new Camera.CameraInfo();
            getCameraInfo(ReflectionHelpers.<Integer>getField(this, "id"), info);
            frame = nv21(scene, info.orientation);
            framedPicture = picture;
            framedWidth = width;
            framedHeight = height;
        }
        return frame;
    }

    private static BufferedImage read(String picture) {
        try {
            return picture.isEmpty() || !new File(picture).isFile() ? null : ImageIO.read(new File(picture));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The upright scene as the sensor sees it: turned counter-clockwise by the mounting angle (the app turns
     * frames back by that angle), in NV21 (full-size luma plane, then interleaved V/U at half resolution).
     */
    private static byte[] nv21(BufferedImage scene, int orientation) {
        int sw = scene.getWidth();
        int sh = scene.getHeight();
        int w = sh;
        int h = sw;
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // sensor pixel (x, y) shows scene pixel: back camera (90) turns the scene clockwise by 270,
                // front camera (270) by 90
                int px = orientation == 270 ? y : sw - 1 - y;
                int py = orientation == 270 ? sh - 1 - x : x;
                int p = scene.getRGB(px, py);
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                out[y * w + x] = (byte) FaceEngine.clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = w * h + (y >> 1) * w + x;
                    out[uv] = (byte) FaceEngine.clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv + 1] = (byte) FaceEngine.clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
