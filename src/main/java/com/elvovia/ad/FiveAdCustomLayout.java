package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * A custom-layout ad: the slot's own layout of text, images, movie, HTML and more, drawn to this
 * view's size.
 */
public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final FiveAdViewContainer container;
    @Nullable
    private FiveAdListener listener;

    public FiveAdCustomLayout(Context context, String slotId) {
        super(context);
        this.container = new FiveAdViewContainer(context, slotId, this, this, false, false);
    }

    @Nullable
    @Override
    public FiveAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(FiveAdListener listener) {
        this.listener = listener;
        container.controller.setListener(new AdListenerWrapper(this, listener));
    }

    @Override
    public String getSlotId() {
        return container.controller.slotId;
    }

    @Override
    public boolean isSoundEnabled() {
        return container.controller.soundEnabled.get();
    }

    @Override
    public void enableSound(boolean enabled) {
        container.controller.enableSound(enabled);
    }

    @Override
    public FiveAdState getState() {
        return container.controller.getState();
    }

    @Nullable
    @Override
    public String getAdParameter() {
        return container.controller.getAdParameter();
    }

    @Nullable
    @Override
    public CreativeType getCreativeType() {
        return container.controller.getCreativeType();
    }

    @Override
    public void loadAd() {
        container.controller.loadAd(false, container.controller::showCustomLayout);
    }

    /** Fits the layout's aspect ratio inside width x height pixels. */
    public void resize(int width, int height) {
        container.resize(width, height);
    }

    /** The layout's height at the given width once loaded, else 0. */
    public int getScaledHeight(int width) {
        return container.getScaledHeight(width);
    }
}
