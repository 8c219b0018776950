/*
 * Lays an image ad over the ad area of an AdOverlayView. start scales a cached image and a
 * transparent click area from the ad's movie coordinates into on-screen pixels and adds them to
 * the container. It then adds close, retry and toggle buttons to the parent layout, as the
 * selected LegacyConfig allows. Clicks on the click area go to the AdEventHandler together with
 * the container's current playback position. stop does nothing, clear releases the views that
 * start created, and getView returns the frame holding the toggle button, which is set only once
 * start has run.
 */
package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.format_config.ImageFormatConfig;
import com.elvovia.ad.internal.ad.legacy_config.ButtonPosition;
import com.elvovia.ad.internal.ad.legacy_config.DisplayTiming;
import com.elvovia.ad.internal.ad.legacy_config.LegacyConfig;
import com.elvovia.ad.internal.cache.ImageCache;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.view.ContainerView;
import com.elvovia.ad.internal.view.FixedParamsFrameLayout;

public class ImageAdView implements ContainerView {
    public final Context context;
    public final AdContext adContext;
    public final ScreenInfo screenInfo;
    public final AdOverlayView container;
    /**
     * Receives the close, retry and toggle buttons, while the image and the click area go into
     * container instead.
     */
    public final FrameLayout parentLayout;
    public final AdEventHandler eventHandler;
    public final ImageFormatConfig formatConfig;
    public final ImageCache imageCache;
    /**
     * Stays null when the ad has no image resource or the format has no image rect.
     */
    @Nullable
    public ImageView imageView;
    @Nullable
    public View clickableView;
    @Nullable
    public View topRightView;
    @Nullable
    public View topLeftView;
    @Nullable
    public FrameLayout bottomRightView;

    public ImageAdView(
            Context context,
            AdContext adContext,
            ScreenInfo screenInfo,
            AdOverlayView container,
            FrameLayout parentLayout,
            AdEventHandler eventHandler,
            ImageFormatConfig formatConfig,
            ImageCache imageCache) {
        this.context = context;
        this.adContext = adContext;
        this.screenInfo = screenInfo;
        this.container = container;
        this.parentLayout = parentLayout;
        this.eventHandler = eventHandler;
        this.formatConfig = formatConfig;
        this.imageCache = imageCache;
    }

    @Override
    public void stop() {}

    @Override
    public void start() {
        Ad creativeLayout = adContext.ad;
        // Both the image resource and the image rect must be present; if either is missing no
        // image is shown, but the click area below is still created.
        if (creativeLayout.imageResource != null && formatConfig.imageRect != null) {
            imageView = imageCache.createImageView(context, creativeLayout.imageResource);
            // Each rect value is scaled from movie coordinates to ad pixels, multiplying before
            // the integer division: a width of 320 with ad width 640 and movie width 1280 gives
            // 320*640/1280 = 160 pixels.
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(
                            formatConfig.imageRect.width * screenInfo.adSize.width / creativeLayout.movieSize.width,
                            formatConfig.imageRect.height * screenInfo.adSize.height / creativeLayout.movieSize.height);
            // Only the top and left margins are set, which places the image inside the container's
            // frame; the right and bottom margins stay zero.
            lp.setMargins(
                    formatConfig.imageRect.x * screenInfo.adSize.width / creativeLayout.movieSize.width,
                    formatConfig.imageRect.y * screenInfo.adSize.height / creativeLayout.movieSize.height,
                    0, 0);
            this.container.addView(
                    this.imageView,
                    lp);
            // Consumes clicks on the image so they do not reach the views below.
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {}
                    });
        }
        // clickRect is read without the null check that guards imageRect, so the format config
        // must carry one.
        clickableView = new View(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                formatConfig.clickRect.width * screenInfo.adSize.width / creativeLayout.movieSize.width,
                formatConfig.clickRect.height * screenInfo.adSize.height / creativeLayout.movieSize.height);
        lp.setMargins(
                formatConfig.clickRect.x * screenInfo.adSize.width / creativeLayout.movieSize.width,
                formatConfig.clickRect.y * screenInfo.adSize.height / creativeLayout.movieSize.height,
                0, 0);
        // Added after the image, so the FrameLayout draws it on top, and it takes the touches
        // where the two overlap.
        this.container.addView(
                this.clickableView,
                lp);
        clickableView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any failure is logged and not rethrown.
                            eventHandler.handleClick(container.playback.getCurrentPosition());
                        } catch (Throwable t) {
                            LogUtil.error(t);
                        }
                    }
                });

        // When the legacy config is null, all three visibility flags below are false and no button
        // is added, though the button views are still created.
        LegacyConfig legacyConfig = AdViewUtils.selectLegacyConfig(eventHandler.getFormat(), eventHandler.getFormatConfig());
        this.topRightView = AdViewUtils.createCloseButton(context, container, eventHandler);
        this.topLeftView = AdViewUtils.createRetryButton(context, container, eventHandler);
        // The toggle button is built inside this full-size frame, which is also what getView
        // returns.
        this.bottomRightView = new FixedParamsFrameLayout(context, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdViewUtils.updateToggleButton(context, bottomRightView, eventHandler);

        // Each button is shown only when its timing is after view-through or all the time.
        boolean isCloseButtonVisible =
                legacyConfig != null
                        && (legacyConfig.closeButtonTiming == DisplayTiming.AFTER_VIEW_THROUGH
                        || legacyConfig.closeButtonTiming == DisplayTiming.ALL_TIME);

        boolean isRetryButtonVisible =
                legacyConfig != null
                        && (legacyConfig.retryButtonTiming == DisplayTiming.AFTER_VIEW_THROUGH
                        || legacyConfig.retryButtonTiming == DisplayTiming.ALL_TIME);

        boolean isToggleButtonVisible =
                legacyConfig != null
                        && (legacyConfig.toggleButtonTiming == DisplayTiming.AFTER_VIEW_THROUGH
                        || legacyConfig.toggleButtonTiming == DisplayTiming.ALL_TIME);

        if (isCloseButtonVisible) {
            // The margin is a fraction of the screen width, truncated to int: 1080 * 0.05 gives 54
            // pixels.
            int margin = (int) (screenInfo.screenSize.width * legacyConfig.closeButtonMarginRatio);
            parentLayout.addView(
                    topRightView,
                    AdViewUtils.createButtonLayoutParams(
                            ButtonPosition.TOP_RIGHT,
                            margin,
                            0,
                            screenInfo.screenSize.width,
                            screenInfo.screenSize.height));
        }

        if (isRetryButtonVisible) {
            int margin = (int) (screenInfo.screenSize.width * legacyConfig.retryButtonMarginRatio);
            parentLayout.addView(
                    topLeftView,
                    AdViewUtils.createButtonLayoutParams(
                            ButtonPosition.TOP_LEFT,
                            margin,
                            0,
                            screenInfo.screenSize.width,
                            screenInfo.screenSize.height));
        }

        // Unlike the close and retry buttons, the toggle button is placed against the ad's
        // bottom-right corner (ad position plus ad size) rather than the full screen size.
        if (isToggleButtonVisible) {
            int margin = (int) (screenInfo.screenSize.width * legacyConfig.toggleButtonMarginRatio);
            parentLayout.addView(
                    bottomRightView,
                    AdViewUtils.createButtonLayoutParams(
                            ButtonPosition.BOTTOM_RIGHT,
                            margin,
                            0,
                            screenInfo.adPosition.x + screenInfo.adSize.width,
                            screenInfo.adPosition.y + screenInfo.adSize.height));
        }
    }

    @Override
    public void clear() {
        // Releases each view that start may have created; imageView is still null here if the ad
        // had no image.
        ViewUtil.clearView(imageView);
        ViewUtil.clearView(clickableView);
        ViewUtil.clearView(topRightView);
        ViewUtil.clearView(topLeftView);
        ViewUtil.clearView(bottomRightView);
    }

    @Override
    public FrameLayout getView() {
        // Null until start has run.
        return bottomRightView;
    }
}
