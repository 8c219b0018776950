package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

public class FiveAdW300H250 extends FrameLayout implements FiveAdInterface {

    private final Context context;
    @Nullable
    private FiveAdListener listener;
    private final AdController controller;

    private static final FiveAdFormat format = FiveAdFormat.W300_H250;
    private static final String logTag = FiveAdW300H250.class.toString();

    private final AdEnvironment config;

    private final int width;
    private final int height;

    /**
     * Always throws: a slot ID is required, so callers must use one of the constructors that take
     * one.
     */
    public FiveAdW300H250(Context context) {
        super(context);
        this.listener = null;
        throw new IllegalArgumentException("please use other constructor.");
    }

    public FiveAdW300H250(Context context, String slotId) {
        this(context, slotId, 0);
    }

    public FiveAdW300H250(Context context, String slotId, int width) {
        this(context, slotId, width, AdSdk.getInstance().environment);
    }

    private FiveAdW300H250(Context context, String slotId, int width, AdEnvironment env) {
        super(context);
        this.listener = null;
        this.context = context;
        this.config = env;

        // A width of 0 means the default 300 dp converted to pixels; at density 2.0 that gives 600
        // px wide and a height of 500.
        this.width =
                (width != 0)
                        ?
                        width
                        :
                        (int)(300.f * this.config.deviceInfo.getDensity());
        // Integer arithmetic keeps the 300x250 aspect ratio.
        this.height = 250 * this.width / 300;

        this.controller =
                new AdController(
                        this.context,
                        slotId,
                        this,
                        this.config.adSelector,
                        this.config.settings,
                        this.config.resourceLoader,
                        this.config.reporter,
                        this.config.scheduler);
        setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height));
    }

    @Override
    public FiveAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(FiveAdListener listener) {
        this.listener = listener;
        // The controller gets the listener through a wrapper bound to this view, not directly.
        this.controller.setListener(new ListenerWrapper(this, this.listener));
    }

    @Override
    public String getSlotId() {
        return this.controller.slotId;
    }

    @Override
    public boolean isSoundEnabled() {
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

        // When the controller refuses to begin a load, this returns without notifying the
        // listener.
        if (!controller.beginLoad()) {
            return;
        }

        AdSelection selection = this.config.adSelector.selectToShow(format, getSlotId());

        if (selection.isError()) {
            controller.notifyLoadError((FiveAdListener.ErrorCode) selection.error, 0, null);
            return;
        }
        AdResponse response = (AdResponse) selection.ad;
        // A selection with no error but no ad is reported as an internal error.
        if (null == response) {
            controller.notifyLoadError(FiveAdListener.ErrorCode.INTERNAL_ERROR, 0, logTag + ": selectToShow(" + format + ", " + getSlotId() + ") chose ad" + response + ", but config is corrupted.");
            return;
        }

        // Slot config.
        AdResponse.AdSlotConfig slotConfig = AdMatcher.findSlotConfig(response, getSlotId());
        if (null == slotConfig || null == slotConfig.viewConfig) {
            controller.notifyLoadError(
                    FiveAdListener.ErrorCode.INTERNAL_ERROR,
                    0,
                    logTag + ": selectToShow(" + format + ", " + getSlotId() + ") chose ad" + response + ", but config is corrupted.");
            return;
        }

        // resize to fill the specified width while keeping aspect ratio.
        int scaledHeight = width * response.creativeSize.height / response.creativeSize.width;
        // The view box stays at the 300:250 size, while the creative is drawn at its own aspect
        // ratio and may be taller or shorter than the view.
        AdDisplayInfo adInfo = new AdDisplayInfo(
                response,
                format,
                new AdDisplayInfo.AdSize(width, height),
                new AdDisplayInfo.AdRect(0, 0, width, height),
                new AdDisplayInfo.AdSize(width, scaledHeight),
                new AdDisplayInfo.AdRect(0, 0, width, scaledHeight)
        );
        // Display info is set on the controller before the renderer that uses it is created and
        // attached.
        controller.setDisplayInfo(adInfo);

        AdRenderer renderer = new AdRenderer(context, adInfo, null, this, controller);

        controller.setRenderer(renderer);


    }
}
