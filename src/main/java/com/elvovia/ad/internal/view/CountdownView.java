/*
 * Countdown badge: a ProgressCircleView ring fills the whole view, and a centered single-line
 * TextView on top shows the whole seconds left. onProgressUpdate updates both children.
 * onSizeChanged rescales the text to a share of the view height, and that share is chosen once
 * from the ad area.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvovia.ad.AdConfig;
import com.elvovia.ad.LogUtil;
import com.elvovia.ad.ViewUtil;
import com.elvovia.ad.internal.ProgressUpdateListener;
import com.elvovia.ad.internal.ad.custom_layout.CountdownStyle;

import java.util.Locale;

public class CountdownView extends FrameLayout implements ProgressUpdateListener {

    /**
     * Text height as a fraction of view height: 0.5 when adArea is at least 100000, 0.65 from
     * 10000, otherwise 0.8. For example, adArea 50000 gives 0.65, so a 40 px tall view gets 26 px
     * text.
     */
    public final float textScale;

    public final TextView textView;
    public final ProgressCircleView progressView;
    @NonNull
    public final AdConfig adConfig;

    public CountdownView(
            Context context,
            CountdownStyle customColor,
            int adArea,
            @NonNull AdConfig adConfig) {
        super(context);
        this.adConfig = adConfig;
        progressView = new ProgressCircleView(context, customColor, this.adConfig);
        this.addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // getHeight() is still zero before layout, so this size holds only until onSizeChanged
        // sets the real one.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHeight() * 0.8f);
        textView.setTextColor(ViewUtil.parseColor(customColor.textColor));
        textView.setSingleLine();
        this.addView(textView, tlp);
        if (adArea >= 100000) {
            textScale = 0.5f;
        } else if (adArea >= 10000) {
            textScale = 0.65f;
        } else {
            textScale = 0.8f;
        }
    }

    @Override
    public void onProgressUpdate(int elapsed, int duration) {
        // Integer division drops the remainder: duration 30000 and elapsed 12500 show 17.
        textView.setText(String.format(Locale.ENGLISH, "%d", (duration - elapsed) / 1000));
        progressView.elapsed = elapsed;
        progressView.duration = duration;
        progressView.invalidate();
        this.invalidate();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        try {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getHeight() * textScale);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }
}
