/*
 * Contract for a view holder that can be started, stopped and cleared, and that may expose a
 * FrameLayout.
 */
package com.elvovia.ad.internal.view;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;

public interface ContainerView {
    void start();
    void stop();
    void clear();
    @Nullable FrameLayout getView();
}
