/*
 * Builds an ad view for a slot in the CUSTOM_LAYOUT format. It takes shared components from the
 * SdkProvider singleton, creates a slot context, a CustomLayoutView and a FiveAdController around
 * that view, and adds the view to the caller's frame. resize and getScaledHeight then size the
 * view to the custom layout's aspect ratio.
 */
package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.ad.custom_layout.CustomLayout;
import com.elvovia.ad.internal.context.SlotContext;

public class FiveAdViewContainer {
    public static final FiveAdFormat DEFAULT_FORMAT = FiveAdFormat.CUSTOM_LAYOUT;
    @NonNull
    public final SdkComponents components;
    @NonNull
    public final SlotContext slotContext;
    public final FiveAdController controller;
    public final CustomLayoutView customLayoutView;

    public FiveAdViewContainer(@NonNull Context context, @NonNull String slotId, @NonNull FiveAdInterface fiveAdInterface, @NonNull FrameLayout frameLayout, boolean firstOption, boolean secondOption) {
        SdkProvider provider = SdkProvider.getInstance();
        this.components = provider.components;
        this.slotContext = this.components.slotContextFactory.create(slotId, DEFAULT_FORMAT, firstOption, secondOption);
        this.customLayoutView = new CustomLayoutView(context, this.components);
        this.controller = new FiveAdController(context, this.components, this.slotContext, this.customLayoutView, fiveAdInterface);
        // If adding the view fails, the error is reported and rethrown, so construction fails
        // after the controller has already been built.
        try {
            frameLayout.addView(this.customLayoutView);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
            throw e;
        }
    }

    /**
     * Fits the layout's aspect ratio inside width by height and centres it. Example: a 320x50
     * layout in 1080x300 compares 320*300 = 96000 with 50*1080 = 54000, so the width is kept and
     * the height becomes 1080*50/320 = 168. Without a custom layout nothing changes.
     */
    public void resize(int width, int height) {
        CustomLayout customLayout = customLayoutView.customLayout;
        if (customLayout != null) {
            FrameLayout.LayoutParams layoutParams;
            if (customLayout.width * height < customLayout.height * width) {
                layoutParams = new FrameLayout.LayoutParams((customLayout.width * height) / customLayout.height, height, Gravity.CENTER);
            } else {
                layoutParams = new FrameLayout.LayoutParams(width, (width * customLayout.height) / customLayout.width, Gravity.CENTER);
            }
            customLayoutView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns 0 until the controller reports LOADED and a layout exists. After that it returns the
     * height that matches width at the layout's aspect ratio, rounded down.
     */
    public int getScaledHeight(int width) {
        CustomLayout customLayout = this.customLayoutView.customLayout;
        if (this.controller.getState() != FiveAdState.LOADED || customLayout == null) {
            return 0;
        }
        return (customLayout.height * width) / customLayout.width;
    }
}
