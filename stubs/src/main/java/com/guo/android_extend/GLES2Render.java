// Stand-in for ArcSoft's camera helper (com.guo.android_extend:android-extend), which no registry serves; a camera
// host that can't run here.
package com.guo.android_extend;

import android.graphics.Rect;

/** Draws over the camera preview; there is no preview here, so nothing is drawn. */
public class GLES2Render {
    public void draw_rect(Rect[] rects, int color, int thickness) {
    }
}
