package com.elvovia.ad;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.elvovia.ad.internal.ProgressUpdateListener;
import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.ad.custom_layout.LayoutElement;
import com.elvovia.ad.internal.ad.custom_layout.MovieSource;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.context.SlotContext;
import com.elvovia.ad.internal.util.WeakReferenceList;

/**
 * The movie session of a custom-layout ad: the layout's movie element, which takes the taps on it
 * outside the clickable areas, and the state its display conditions are checked against.
 */
public class LayoutState extends AdSession {
    public final Object lock = new Object();
    /** The layout's views registered for measurement. */
    public final WeakReferenceList<View> measuredViews = new WeakReferenceList<>();
    public final SlotContext adState;
    private final CustomLayoutView layoutView;
    /** Whether the movie played when the layout was last laid out for it. */
    private boolean laidOutReal = false;

    public LayoutState(Context context, SdkComponents sdkComponents, AdContext adContext, AdEventHandler adEventHandler,
            SlotContext adState, CustomLayoutView layoutView) {
        super(context, sdkComponents, adContext, adEventHandler,
                new ScreenInfo(context, new ScreenInfo.Size(0, 0), new ScreenInfo.Size(0, 0), new Point(0, 0)), true);
        this.adState = adState;
        this.layoutView = layoutView;
    }

    public int getViewportPercent() {
        return sessionListener.viewportPercent;
    }

    public boolean isVisible() {
        return getViewportPercent() > 0;
    }

    /** True while the movie itself plays, rather than its poster or last frame. */
    public boolean isReal() {
        return playback.isPlaying();
    }

    public boolean hasRelatedImages() {
        if (layoutView.customLayout != null) {
            for (LayoutElement element : layoutView.customLayout.elements) {
                if (element.content.relatedImages != null && !element.content.relatedImages.images.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A layout without its own movie plays the ad's. */
    public void setMovieSource(MovieSource movieSource) {
        movie = movieSource != null && movieSource.movie != null ? movieSource.movie : adContext.ad.movie;
    }

    /** On each tick, lays the layout out again once the movie has started or stopped playing. */
    @Override
    public void refresh() {
        super.refresh();
        if (isReal() != laidOutReal) {
            laidOutReal = !laidOutReal;
            layoutView.layoutViews(getViewportPercent(), layoutView.getWidth(), layoutView.getHeight());
        }
    }

    /** Every element view that shows progress is told the position. */
    @Override
    public void updateCountdown() {
        super.updateCountdown();
        int position = playback.getCurrentPosition();
        int duration = playback.getDuration();
        for (View view : layoutView.viewsByItem.values()) {
            if (view instanceof ProgressUpdateListener) {
                ((ProgressUpdateListener) view).onProgressUpdate(position, duration);
            }
        }
    }
}
