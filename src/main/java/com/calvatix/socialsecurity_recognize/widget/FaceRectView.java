/*
 * A transparent overlay that strokes each face rectangle in its own colour and writes its name, if
 * any, 10px above the box's top-left corner.
 */
package com.calvatix.socialsecurity_recognize.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calvatix.socialsecurity_recognize.data.bean.DrawInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 覆盖在预览上的透明层，画出人脸框及其标注
 */
public class FaceRectView extends View {
    /**
     * Copy-on-write, so additions and clearing may come from a worker thread while onDraw iterates
     * over a snapshot.
     */
    private final CopyOnWriteArrayList<DrawInfo> drawInfoList = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        paint.setTextSize(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rectangles are drawn as given; any mapping from frame coordinates to view coordinates is
        // left to the caller.
        for (DrawInfo drawInfo : drawInfoList) {
            paint.setColor(drawInfo.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(drawInfo.getRect(), paint);
            if (drawInfo.getName() != null) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(drawInfo.getName(), drawInfo.getRect().left, drawInfo.getRect().top - 10, paint);
            }
        }
    }

    public void clearFaceInfo() {
        drawInfoList.clear();
        postInvalidate();
    }

    public void addFaceInfo(List<DrawInfo> faceInfoList) {
        // Appends to what is already shown; callers clear first to replace a frame's boxes.
        drawInfoList.addAll(faceInfoList);
        // postInvalidate can be called off the UI thread, unlike invalidate.
        postInvalidate();
    }
}
