/*
 * Moves one AdPlayerView between AdContainers under a lock. Attaching detaches the player from its
 * current parent and adds it to the new container. When that container has a custom layout, it
 * also sets the movie source and lays out the movie view at the container's current size.
 */
package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.custom_layout.CustomLayoutConfig;

public class AdContainerAttacher {
    public final Object lock = new Object();
    public AdContainer attached;
    public final AdPlayerView container;

    public AdContainerAttacher(@NonNull AdPlayerView adPlayerView) {
        this.container = adPlayerView;
    }

    public void attach(@NonNull AdContainer adContainer) {
        synchronized (this.lock) {
            // Attaching the container that is already attached does nothing.
            if (this.attached != adContainer) {
                this.attached = adContainer;
                ViewUtil.removeFromParent(this.container);
                // The container is expected to be a CustomLayoutView; the cast throws otherwise.
                CustomLayoutView layoutView = (CustomLayoutView) adContainer;
                layoutView.addView(this.container);
                CustomLayoutConfig customLayout = layoutView.customLayout;
                if (customLayout != null) {
                    this.container.setMovieSource(layoutView.getMovieSource(customLayout));
                    layoutView.layoutViews(this.container.getMovieView(), layoutView.getWidth(), layoutView.getHeight());
                }
            }
        }
    }
}
