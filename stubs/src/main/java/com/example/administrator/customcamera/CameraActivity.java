// Stand-in for the original project's local camera module (com.example.administrator.customcamera, absent from the
// sources, in no registry); the camera is a device that can't run here. Plain: instead of taking a picture it
// returns a picture file at once, as a camera would after the shutter: a copy of the image that the system property
// "stubs.camera.picture" names, else a solid grey JPEG written to the cache directory. The path goes back in the
// String extra "maximgPath".
package com.example.administrator.customcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Certificate camera (ID card sides and the like). */
public class CameraActivity extends Activity {
    /** Both callers read the certificate picture under this request code (0x13). */
    private static final int REQUEST_CODE = 0x13;

    /** Opens the certificate camera; {@code type} is the kind of certificate, the result comes with request code 0x13. */
    public static void openCertificateCamera(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra("type", type), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File picture = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        String supplied = System.getProperty("stubs.camera.picture");
        try {
            if (supplied != null && new File(supplied).isFile()) {
                Files.copy(new File(supplied).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                try (OutputStream out = new FileOutputStream(picture)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("maximgPath", picture.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
