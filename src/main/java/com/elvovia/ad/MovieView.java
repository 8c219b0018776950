/*
 * Builds a movie session for a selected ad from the controller's SDK services and format. Its
 * screen is sized by the layout's movie view inside the layout's frame.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.cache.ResourceCache;
import com.elvovia.ad.internal.context.AdContext;

/**
 * The movie session of a bounce ad, sized by its layout's movie view.
 */
public class MovieView extends AdSession {
    public MovieView(Context context, ResourceCache downloader, ResourceCache assetStore, ResourceCache imageLoader,
            SelectedAd selectedAd, AdLayout adLayout, FrameLayout adContainer, FiveAdController controller,
            AdViewUpdateTimer adViewUpdateTimer) {
        // The movie view size becomes the screen's first size and the frame size its second, both
        // at a zero offset. The downloader serves as the ad context's resource cache, while the
        // image cache comes from the SDK.
        super(context, controller.sdk, new AdContext(selectedAd.ad, controller.format, downloader, controller.sdk.imageCache),
                controller, new ScreenInfo(context,
                        new ScreenInfo.Size(adLayout.movieViewSize.width, adLayout.movieViewSize.height),
                        new ScreenInfo.Size(adLayout.frameSize.width, adLayout.frameSize.height), new Point(0, 0)),
                true);
    }

    /**
     * The position is read from the session's playback.
     */
    public int getCurrentPosition() {
        return playback.getCurrentPosition();
    }
}
