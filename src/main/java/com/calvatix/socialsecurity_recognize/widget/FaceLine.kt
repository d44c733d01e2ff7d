/*
 * Draws a dashed white face outline whose size comes from the full display rather than from the
 * view's own bounds, so it lines up only when the view covers the screen. The constructor fixes
 * two ellipses that share a horizontal span and centre line. onDraw dashes the upper half of the
 * shorter ellipse and the lower half of the taller one.
 */
package com.calvatix.socialsecurity_recognize.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import kotlin.math.pow

class FaceLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mPaint: Paint
    private val oval: RectF
    private val oval2: RectF

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height

        mPaint = Paint()
        mPaint.color = Color.WHITE
        mPaint.strokeWidth = 8f
        mPaint.style = Paint.Style.STROKE
        mPaint.textSize = 60f

        val leftPoint = PointF((width / 6 - 5).toFloat(),
                (height / 2 - 30).toFloat())

        val rightPoint = PointF((width * 5 / 6 + 5).toFloat(),
                (height / 2 - 30).toFloat())

        val topPoint = PointF((width / 2).toFloat(),
                (height / 4).toFloat())

        // Integer maths on a 1080×1920 display gives left x 175, right x 905, centre y 930 and top
        // 480, so oval spans 175,480–905,1380; oval2 uses top 360 and spans 175,360–905,1500
        // around the same centre.
        oval = RectF(leftPoint.x, topPoint.y, rightPoint.x, leftPoint.y * 2 - topPoint.y)
        oval2 = RectF(leftPoint.x, (height * 3 / 16).toFloat(), rightPoint.x, leftPoint.y * 2 - (height * 3 / 16).toFloat())
    }

    /** 获取面部轮廓 */
    private fun calculateYAxisPosition(xAxis: Double, deviceWidth: Int, deviceHeight: Int): Double {
        //一元二次方程
        return deviceHeight * 4 * 1.0 / (deviceWidth * deviceWidth) * (xAxis - (deviceWidth * 1.0 / 2)).pow(2) + deviceHeight * 1.0 / 4
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //这里比较简单，直接使用画笔直接绘制就ok
        mPaint.strokeWidth = 8f
        var i = 180
        while (i < 360) {
            // Angles run clockwise from 3 o'clock, so 180–345° dashes the top of oval and 0–165°
            // the bottom of oval2, making twelve 10° dashes each with 5° gaps.
            canvas.drawArc(oval, i.toFloat(), 10f, false, mPaint)
            canvas.drawArc(oval2, (i - 180).toFloat(), 10f, false, mPaint)
            i += 15
        }
    }

}
