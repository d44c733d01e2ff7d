// Stand-in for ImageZoomer (com.vatsal.imagezoomer:image-zoomer), which no registry serves: an ImageView that
// pinching zooms (up to 4x) and that springs back when the fingers are lifted; taps still reach its click listener.
package com.vatsal.imagezoomer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageZoomButton extends ImageView {
    private final ScaleGestureDetector detector;
    private float scale = 1;
    private boolean pinched;

    public ImageZoomButton(Context context) {
        this(context, null);
    }

    public ImageZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                pinched = true;
                scale = Math.max(1, Math.min(4, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) pinched = false;
        detector.onTouchEvent(event);
        if (!pinched) {
            super.onTouchEvent(event);
        } else {
            // A pinch is no tap: the click handling sees it cancelled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scale = 1;
            animate().scaleX(1).scaleY(1).start();
        }
        return true;
    }
}
