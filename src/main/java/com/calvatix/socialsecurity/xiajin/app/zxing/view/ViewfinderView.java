/*
 * Draws the scan overlay over the camera preview: a mask around the framing rectangle, then either
 * a captured result bitmap or green corner marks, a sweeping line, hint text and candidate points.
 * While no result bitmap is set, each onDraw schedules the next one over the frame area, which
 * moves the line and cycles the point sets. drawResultBitmap stops that loop and drawViewfinder
 * restarts it, and addPossibleResultPoint feeds points to the next draw.
 */
package com.calvatix.socialsecurity.xiajin.app.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 对相机预览范围进行细分，来绘制阴影，结果画面和任何可能的结果点；这使得整个界面不那么无聊至少。
 */
@SuppressLint("DrawAllocation")
public final class ViewfinderView extends View {


    /**
     * Delay in ms before the frame area is redrawn; with SPEEN_DISTANCE the line moves 5 px every
     * 10 ms, about 500 px per second before drawing time.
     */
    private static final long ANIMATION_DELAY = 10L;
    private static final int SPEEN_DISTANCE = 5;

    private static float density; // 屏幕分辨率
    private static final int TEXT_SIZE = 14;// 提示文字字体大小
    private static final int TEXT_PADDING_TOP = 40;// 提示文字离扫描框下面的距离
    private static final int MIDDLE_LINE_WIDTH = 6;// 中线的宽度
    private static final int MIDDLE_LINE_PADDING = 5;// 中线距左右扫描框的距离
    // 四个绿色边角对应的宽度和高度
    private static final int CORNER_WIDTH = 10;

    private static final int OPAQUE = 0xFF;

    private Paint paint;
    /**
     * 扫描框向外扩展的距离
     */
    private int add;

    /**
     * 中线当前位置
     */
    private int slideTop;
    boolean isFirst;

    /**
     * Length of each corner arm in px, from 15 dp; density 3 gives 45 px, while arm thickness
     * CORNER_WIDTH stays 10 raw px.
     */
    private int ScreenRate;
    /**
     * 四周阴影颜色
     */
    private final int maskColor;
    private final int resultColor;
    /**
     * 可能结果点的颜色
     */
    private final int resultPointColor;
    /**
     * Points gathered since the last draw; onDraw hands a non-empty set over to
     * lastPossibleResultPoints and starts a fresh one.
     */
    private Collection<ResultPoint> possibleResultPoints;
    @Nullable
    private Collection<ResultPoint> lastPossibleResultPoints;
    @Nullable
    private Bitmap resultBitmap;

    // 这个构造函数被调用是因为这个类被过膨胀出一个布局 XML 文件
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // 将 dp 转换成像素
        ScreenRate = (int) (15 * density);

        paint = new Paint();
        maskColor = ContextCompat.getColor(context,R.color.viewfinder_mask);
        resultColor = ContextCompat.getColor(context,R.color.result_view);
        resultPointColor = ContextCompat.getColor(context,R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);

    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // Without a framing rect nothing is drawn and no redraw is scheduled, so the animation
        // stays idle until something else invalidates the view.
        if (frame == null)
            return;
        int width = canvas.getWidth();
        int height = canvas.getHeight();


        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top - add;
        }

        //画出扫描框外面的阴影部分，共四个部分
        //扫描框的上面到屏幕上面
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four mask pieces tile the area outside the frame: top and bottom span the full
        // width, and the side pieces run down to frame.bottom + add + 1, where the bottom piece
        // starts.
        canvas.drawRect(0, 0, width + 2 * add, frame.top - add, paint);
        //扫描框的左边面到屏幕左边
        canvas.drawRect(0, frame.top - add, frame.left - add, frame.bottom + add + 1, paint);
        //扫描框的右边面到屏幕右边
        canvas.drawRect(frame.right + add + 1, frame.top - add, width + 2 * add, frame.bottom + add + 1, paint);
        //扫描框的下面到屏幕下面
        canvas.drawRect(0, frame.bottom + add + 1, width + 2 * add, height + 2 * add, paint);

        if (resultBitmap != null) {
            // 在扫描框内显示结果图像
            paint.setAlpha(OPAQUE);
            // Drawn unscaled at the frame's top-left; this branch schedules no redraw, so the view
            // stays still until drawViewfinder.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // 在框架边界画扫描仪的边角
            paint.setColor(Color.GREEN);
            //左上方
            canvas.drawRect(frame.left - add, frame.top - add, frame.left - add + ScreenRate,
                    frame.top - add + CORNER_WIDTH, paint);
            // Each corner is two rects forming an L: a ScreenRate by CORNER_WIDTH horizontal arm
            // and a CORNER_WIDTH by ScreenRate vertical arm.
            canvas.drawRect(frame.left - add, frame.top - add, frame.left
                    - add + CORNER_WIDTH, frame.top - add + ScreenRate, paint);
            //右上方
            canvas.drawRect(frame.right + add - ScreenRate, frame.top - add, frame.right
                    + add, frame.top - add + CORNER_WIDTH, paint);
            canvas.drawRect(frame.right + add - CORNER_WIDTH, frame.top - add,
                    frame.right + add, frame.top - add + ScreenRate, paint);
            //左下方
            canvas.drawRect(frame.left - add, frame.bottom + add - CORNER_WIDTH, frame.left
                    - add + ScreenRate, frame.bottom + add, paint);
            canvas.drawRect(frame.left - add, frame.bottom + add - ScreenRate,
                    frame.left - add + CORNER_WIDTH, frame.bottom + add, paint);
            //右下方
            canvas.drawRect(frame.right + add - ScreenRate, frame.bottom + add
                    - CORNER_WIDTH, frame.right + add, frame.bottom + add, paint);
            canvas.drawRect(frame.right + add - CORNER_WIDTH, frame.bottom + add - ScreenRate,
                    frame.right + add, frame.bottom + add, paint);
            // The line moves SPEEN_DISTANCE px per draw and wraps at the bottom edge; with top 100
            // and bottom 400 it goes 105, 110, up to 395, then 400 resets to 100.
            slideTop += SPEEN_DISTANCE;
            if (slideTop >= frame.bottom + add) {
                slideTop = frame.top - add;
            }
            // Still green paint; the bar spans slideTop - 3 to slideTop + 3 and is inset
            // MIDDLE_LINE_PADDING px from both sides.
            canvas.drawRect(frame.left - add + MIDDLE_LINE_PADDING, slideTop - MIDDLE_LINE_WIDTH / 2, frame.right
                    + add - MIDDLE_LINE_PADDING, slideTop + MIDDLE_LINE_WIDTH / 2,
                    paint);



            // 画提示文字
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE * density);
            // Set after setColor, which resets alpha to opaque; 0x40 leaves the text about a
            // quarter opaque.
            paint.setAlpha(0x40);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));

            canvas.drawText(getResources().getString(R.string.scan_text),
                    (frame.left + frame.right) / 2 - paint.measureText(getResources().getString(R.string.scan_text)) / 2,
                    frame.bottom + (float) add + TEXT_PADDING_TOP * density, paint);

            // Both sets are snapshotted before the swap: a point drawn now as a 6 px opaque dot is
            // drawn on the next frame as a 3 px half-alpha dot, then disappears. With no new
            // points the last set becomes null, but its snapshot is still drawn this frame.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left - add + point.getX(), frame.top - add + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left  - add+ point.getX(), frame.top - add + point.getY(), 3.0f, paint);
                }
            }
            // 只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, frame.left - add, frame.top - add, frame.right + add, frame.bottom
                    + add);

        }

    }

    /**
     * Clears the result so the next onDraw takes the animated branch and restarts the loop.
     */
    public void drawViewfinder() {
        this.resultBitmap = null;
        // 下次完全重绘时将在 onDraw() 中重绘矩形
        invalidate();
    }

    /**
     * 在扫描识别成功后要调用此方法。
     *
     * @param barcode 包含导致成功识别最后一帧图像。
     */
    public void drawResultBitmap(Bitmap barcode) {
        // The next draw shows this bitmap and schedules nothing further.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
