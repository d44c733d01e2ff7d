// Host part under Robolectric (stand-in for the device's pixel memory): an ARGB_8888 Bitmap holds each pixel as
// the bytes R, G, B, A, which is what Bitmap.copyPixelsToBuffer hands out on a device (the face engine's
// bitmap2RGB reads them so). Robolectric's legacy Bitmap writes whole ARGB ints instead; this keeps its legacy
// Bitmap and gives the device's byte order. NATIVE graphics keep Robolectric's own native Bitmap.
package com.calvatix.stubs.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(value = Bitmap.class, shadowPicker = ShadowBitmapPixels.Picker.class)
public class ShadowBitmapPixels extends ShadowLegacyBitmap {

    @Implementation
    @Override
    protected void copyPixelsToBuffer(Buffer dst) {
        if (!(dst instanceof ByteBuffer) || getConfig() != Bitmap.Config.ARGB_8888) {
            super.copyPixelsToBuffer(dst);
            return;
        }
        int[] colors = new int[getWidth() * getHeight()];
        getPixels(colors, 0, getWidth(), 0, 0, getWidth(), getHeight());
        ByteBuffer bytes = (ByteBuffer) dst;
        for (int color : colors) {
            bytes.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        }
    }

    /** Legacy graphics get this Bitmap, NATIVE graphics Robolectric's native one. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowBitmapPixels.class, ShadowNativeBitmap.class);
        }
    }
}
