/*
 * Draws a ring around a text view's text: a full-circle grey track and a round-capped progress arc
 * in the principal colour, both stroked at the same width. Each setter updates its field and the
 * affected paints, then calls invalidate so onDraw repaints with the new values. The ring bounds
 * are computed from the view size on first draw, and setRingWidth clears them so the next draw
 * rebuilds them.
 */
package com.dalnetro.anygoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalnetro.anygoapp.R;
import com.dalnetro.anygoapp.utils.AppUtils;

public class ArcTextView extends AppCompatTextView {
    // 属性配置
    public float startAngle = 0f;
    public final float fullSweep = 360f;
    public int ringColor = Color.parseColor("#FFE0E0E0");
    /**
     * Progress always starts at -90 degrees, the top of the ring, because drawArc measures 0 at
     * three o'clock and sweeps clockwise.
     */
    public final float baseStartAngle = -90f;
    /**
     * The sweep starts at the full 360 degrees, so the progress arc covers the whole ring until
     * setSweepAngle is called.
     */
    public float sweepAngle = fullSweep;
    public float ringWidth = AppUtils.dpToPx(3f);
    // 画笔
    public final Paint progressPaint;
    public final Paint trackPaint;
    public RectF ringBounds;

    public ArcTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 初始化轨道画笔
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(ringColor);
        trackPaint.setStrokeWidth(ringWidth);

        // 初始化进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getContext().getColor(R.color.principal));
        progressPaint.setStrokeWidth(ringWidth);
    }

    /**
     * Both arcs are drawn before super.onDraw, so the text paints over the ring.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // 计算环边界（为空时才计算）
        if (ringBounds == null) {
            // Insetting by half the stroke keeps it inside the view; with a 3dp ring, the stroke's
            // centre line sits 1.5dp from each edge.
            float half = ringWidth / 2;
            ringBounds = new RectF(
                    half,
                    half,
                    getWidth() - half,
                    getHeight() - half
            );
        }
        // 绘制底环（完整圆环）
        canvas.drawArc(ringBounds, startAngle, fullSweep, false, trackPaint);

        // 绘制进度环
        canvas.drawArc(ringBounds, baseStartAngle, sweepAngle, false, progressPaint);
        // 绘制文字
        super.onDraw(canvas);
    }

    // 属性设置方法
    public void setRingColor(int color) {
        ringColor = color;
        trackPaint.setColor(color);
        invalidate();
    }

    /**
     * Both paints and the cached bounds depend on the width, so all three are updated together.
     */
    public void setRingWidth(float width) {
        ringWidth = width;
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        ringBounds = null; // 重置边界
        invalidate();
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
        invalidate();
    }

    public void setSweepAngle(float angle) {
        sweepAngle = angle;
        invalidate();
    }
}
