package com.elvovia.ad.internal.view;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Keeps the screen on and hides the loading frame and the screenshot, so the movie shows again.
 */
public class HideMovieViewTask implements Runnable {
    @NonNull
    public final MovieViewController controller;

    public HideMovieViewTask(@NonNull MovieViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.movieContainer.setKeepScreenOn(true);
        controller.frame.setVisibility(View.GONE);
        controller.screenshotView.setVisibility(View.GONE);
    }
}
