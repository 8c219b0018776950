package com.elvovia.ad.internal.view;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Does the same as freezeLastFrame, then shows the loading frame over the screenshot. It runs on the
 * caller's thread, which must be the main thread.
 */
public class ResumeMovieViewTask implements Runnable {
    @NonNull
    public final MovieViewController controller;

    public ResumeMovieViewTask(@NonNull MovieViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        MovieViewController.disableKeepScreenOn(controller);
        MovieViewController.takeScreenshot(controller);
        controller.frame.setVisibility(View.VISIBLE);
    }
}
