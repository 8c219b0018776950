/*
 * Round progress indicator drawn with three paints: a filled background disc, a 5 px progress arc
 * growing clockwise from twelve o'clock, and an arc in the arc color over the rest. elapsed and
 * duration are set by onProgressUpdate or directly by CountdownView, and each invalidate makes
 * onDraw repaint.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;

import com.elvovia.ad.AdConfig;
import com.elvovia.ad.LogUtil;
import com.elvovia.ad.ViewUtil;
import com.elvovia.ad.internal.ProgressUpdateListener;
import com.elvovia.ad.internal.ad.custom_layout.CountdownStyle;

public class ProgressCircleView extends View implements ProgressUpdateListener {
    public final Paint elapsedPaint;
    public final Paint progressPaint;
    public final Paint backgroundPaint;
    public RectF bounds;
    /**
     * Both start at 1, so a draw before the first update shows a full progress ring and never
     * divides by zero.
     */
    public int elapsed = 1;
    public int duration = 1;

    @NonNull
    public final AdConfig adConfig;

    public ProgressCircleView(
            Context context,
            CountdownStyle customColor,
            @NonNull AdConfig adConfig) {
        super(context);
        this.adConfig = adConfig;

        elapsedPaint = new Paint();
        elapsedPaint.setColor(ViewUtil.parseColor(customColor.arcColor));
        elapsedPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setColor(ViewUtil.parseColor(customColor.progressColor));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(5f);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ViewUtil.parseColor(customColor.backgroundColor));
        // Width and height are zero before layout; onSizeChanged replaces bounds with a 5 px inset
        // on each side.
        bounds = new RectF(5f, 5f, this.getWidth() - 5f, this.getHeight() - 5f);
    }

    @Override
    public void onProgressUpdate(int elapsed, int duration) {
        this.elapsed = elapsed;
        this.duration = duration;
        this.invalidate();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        try {
            bounds = new RectF(5f, 5f, width - 5f, height - 5f);
            this.invalidate();
        } catch (Throwable e) {
            LogUtil.error(e);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(bounds, backgroundPaint);
        // Angles are in degrees, clockwise is positive, and 270 and -90 are both the top. With
        // elapsed 12500 and duration 30000 the sweep is 12500*360/30000 = 150, so progress covers
        // 150 degrees clockwise and this arc covers the other 210 counterclockwise.
        canvas.drawArc(bounds, 270f, -(360 - elapsed * 360/duration), false, elapsedPaint);
        canvas.drawArc(bounds, -90f, elapsed * 360/duration, false, progressPaint);
    }
}
