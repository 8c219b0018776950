package com.elvovia.ad.internal.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvovia.ad.ErrorReporter;
import com.elvovia.ad.SdkProvider;
import com.elvovia.ad.internal.ProgressUpdateListener;
import com.elvovia.ad.internal.ad.custom_layout.RemainingTimeSettings;

/**
 * Shows the movie's remaining time: a progress bar of two images when the element has them, else
 * a countdown over a progress circle, made once the element's size is known. Before playback it
 * shows the whole duration.
 */
public class RemainingTimeView extends FrameLayout implements ProgressUpdateListener {
    private final RemainingTimeSettings settings;
    private ProgressUpdateListener progressView;
    private int position = 0;
    private int duration;

    public RemainingTimeView(Context context, RemainingTimeSettings settings, int duration, ErrorReporter errorReporter) {
        super(context);
        this.settings = settings;
        this.duration = duration;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (progressView == null && width > 0 && height > 0) {
            progressView = settings.progressBar != null
                    ? new ImagePairView(getContext(), SdkProvider.getInstance().components.imageCache, settings.progressBar)
                    : new CountdownView(getContext(), settings.countdown, width * height, SdkProvider.getInstance().components.config);
            addView((android.view.View) progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            progressView.onProgressUpdate(position, duration);
        }
    }

    @Override
    public void onProgressUpdate(int position, int duration) {
        this.position = position;
        this.duration = duration;
        if (progressView != null) {
            progressView.onProgressUpdate(position, duration);
        }
    }
}
