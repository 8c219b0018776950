/*
 * Runs as a task that posts itself again on the layout view's handler. Each run replaces the
 * container's content with the next frame, as an image that fills the container, then schedules
 * the next run after the frame duration. The loop ends at the first run after the first one that
 * finds the container gone from the layout view's element views, because that run does not post
 * itself again.
 */
package com.elvovia.ad;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvovia.ad.internal.ad.custom_layout.AnimationSettings;

/**
 * Shows an animation's frames one after another in its container, in a loop, until the layout
 * view drops the container.
 */
public class AnimationRunner implements Runnable {
    private final CustomLayoutView layoutView;
    private final AnimationSettings settings;
    private final FrameLayout container;
    private int frame = 0;

    public AnimationRunner(CustomLayoutView layoutView, AnimationSettings settings, FrameLayout container) {
        this.layoutView = layoutView;
        this.settings = settings;
        this.container = container;
    }

    @Override
    public void run() {
        // The first run skips this check, so frame 0 is shown even if the container is not
        // registered yet. Later runs return without reposting, which ends the loop.
        if (frame > 0 && !layoutView.viewsByItem.containsValue(container)) {
            return;
        }
        ImageView image = layoutView.contextHolder.imageLoader.createImageView(layoutView.context,
                settings.frames.get(frame % settings.frames.size()));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        container.removeAllViews();
        container.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame++;
        // Posting after the frame duration sets the pace; one frame is shown per run.
        layoutView.handler.postDelayed(this, settings.frameDurationMs);
    }
}
