// Stand-in for the original project's local camera module (com.example.administrator.customcamera, absent from the
// sources, in no registry); the camera is a device that can't run here. Plain: returns a picture file at once, like
// CameraActivity (the extra "cameraFace", 1 = front camera, makes no difference to it).
package com.example.administrator.customcamera;

/** Photo camera; the picture's path comes back in the String extra "maximgPath". */
public class PhotographActivity extends CameraActivity {
}
