/*
 * A 300x250 ad view sizes itself from a pixel width or a 300-dip default, builds a controller from
 * the shared SDK components and forwards most calls to it. loadAd asks the controller for an ad,
 * and the selection callback runs show. show checks the slot config, scales the movie to the
 * view's width, builds an overlay renderer, hands it to the controller and then posts the overlay
 * views. The listener is kept here and is also passed to the controller wrapped together with this
 * view.
 */
package com.elvovia.ad;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.context.AdContext;

public class FiveAdW300H250 extends FrameLayout implements FiveAdInterface {

    private final Context context;
    @Nullable
    private FiveAdListener listener;
    private final FiveAdController controller;

    private static final FiveAdFormat format = FiveAdFormat.W300_H250;
    private static final String logTag = FiveAdW300H250.class.toString();

    private final SdkComponents components;

    private final int width;
    private final int height;

    /**
     * This constructor always throws after super, so a slot id must come through another
     * constructor.
     */
    public FiveAdW300H250(Context context) {
        super(context);
        this.listener = null;
        throw new IllegalArgumentException("please use other constructor.");
    }

    public FiveAdW300H250(Context context, String slotId) {
        // A width of 0 selects the 300-dip default below.
        this(context, slotId, 0);
    }

    public FiveAdW300H250(Context context, String slotId, int width) {
        // The components come from the SdkProvider singleton, so every view made this way shares
        // them.
        this(context, slotId, width, SdkProvider.getInstance().components);
    }

    private FiveAdW300H250(Context context, String slotId, int width, SdkComponents components) {
        super(context);
        this.listener = null;
        this.context = context;
        this.components = components;

        // For example, density 2.0 gives 600 px wide and a height of 500, while a caller width of
        // 301 gives 250 * 301 / 300 = 250, because the fraction is dropped.
        this.width =
                (width != 0)
                        ?
                        width
                        :
                        (int)(300.f * this.components.dipConverter.getDensity());
        // Integer arithmetic keeps the 300x250 aspect ratio.
        this.height = 250 * this.width / 300;

        this.controller =
                new FiveAdController(
                        this.context,
                        this.components,
                        slotId,
                        format,
                        this,
                        this.components.viewabilityTracker,
                        this.components.adRepository,
                        this.components.eventLogger,
                        this.components.httpClient,
                        this.components.playerFactory,
                        this.components.threadHandler);
        // The view is pinned to the computed pixel size whatever its parent would give it.
        setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
    }

    @Override
    public FiveAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(FiveAdListener listener) {
        this.listener = listener;
        // Each call replaces the controller's listener with a new wrapper, and a null listener is
        // wrapped all the same.
        this.controller.setListener(new AdListenerWrapper(this, this.listener));
    }

    @Override
    public String getSlotId() {
        return this.controller.slotId;
    }

    @Override
    public boolean isSoundEnabled() {
        // Reads the controller's flag directly rather than keeping a copy here.
        return controller.soundEnabled.get();
    }

    @Override
    public void enableSound(boolean flag) {
        controller.enableSound(flag);
    }

    @Override
    public FiveAdState getState() {
        return controller.getState();
    }

    @Override
    public String getAdParameter() {
        return controller.getAdParameter();
    }

    @Override
    public void loadAd() {
        // The controller selects the ad, reports a missing one, and calls back on the main thread.
        controller.loadAd(false, new AdSelectionCallback() {
            @Override
            public void onAdSelected(@NonNull SelectedAd selection) {
                show(selection.ad);
            }
        });
    }

    private void show(Ad response) {
        // Slot config.
        Ad.SlotConfig slotConfig = Ad.findSlotConfig(response, getSlotId());
        // A missing slot or view config is reported as an assertion error through the controller,
        // and nothing is shown.
        if (null == slotConfig || null == slotConfig.viewConfig) {
            controller.notifyError(
                    ErrorCode.ASSERTION_ERROR,
                    0,
                    logTag + ": selectToShow(" + format + ", " + getSlotId() + ") chose ad" + response + ", but config is corrupted.");
            return;
        }

        // resize to fill the specified width while keeping aspect ratio.
        int scaledHeight = width * response.movieSize.height / response.movieSize.width;
        // The first pair is the view's size and rect, and the second is the scaled movie's; both
        // start at the origin.
        AdLayout adInfo = new AdLayout(
                new AdLayout.Size(width, height),
                new AdLayout.Rect(0, 0, width, height),
                new AdLayout.Size(width, scaledHeight),
                new AdLayout.Rect(0, 0, width, scaledHeight)
        );
        // The overlay plays the movie in this view, with its icon and countdown over it.
        AdOverlayView renderer = new AdOverlayView(context, components,
                new AdContext(response, format, components.resourceCache, components.imageCache),
                new ScreenInfo(context, new ScreenInfo.Size(width, scaledHeight), new ScreenInfo.Size(width, height),
                        new Point(0, 0)), this, controller);
        // The controller gets the renderer before the overlay post below, so the movie views are
        // set up first.
        controller.show(renderer, adInfo);
        // Posted after the movie's own views, so the icon and the countdown stand above them.
        renderer.movieViewController.handler.post(renderer::addOverlayViews);

    }
}
