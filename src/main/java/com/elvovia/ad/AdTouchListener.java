/*
 * Handles the release of a touch on a custom layout view. A lift-off that lands in one of the
 * layout's clickable areas goes to the item listener, with the area and its index. Any other
 * lift-off goes to the touch handler. Every other event, and every event that arrives before the
 * view has both a layout and a layout state, is consumed with no action.
 */
package com.elvovia.ad;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.elvovia.ad.internal.ad.custom_layout.ClickableArea;

/**
 * A tap on a custom layout goes to the clickable area it hits, else to the touch handler.
 */
public class AdTouchListener implements View.OnTouchListener {
    /** Hears the touches of one layout view. */
    public interface Callback {
    }

    /** Takes the taps that hit no clickable area. */
    public interface TouchHandler {
        boolean onTouch(MotionEvent event);
    }

    private final CustomLayoutView layoutView;
    @Nullable
    private final CustomLayoutView.Listener itemListener;
    @Nullable
    private final TouchHandler touchHandler;

    public AdTouchListener(CustomLayoutView layoutView, @Nullable CustomLayoutView.Listener itemListener,
            Callback callback, @Nullable TouchHandler touchHandler) {
        this.layoutView = layoutView;
        this.itemListener = itemListener;
        this.touchHandler = touchHandler;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for down and move events keeps the gesture coming to this listener, and
        // only ACTION_UP can click. The check also makes sure both layout fields are non-null for
        // the reads below.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || layoutView.customLayout == null
                || layoutView.layoutState == null) {
            return true;
        }
        ClickableArea area = layoutView.findHitItem(layoutView.layoutState.getViewportPercent(),
                layoutView.customLayout.clickableAreas, event.getX(), event.getY());
        if (area != null && itemListener != null) {
            // indexOf gives the first position of an equal area in the layout's list.
            itemListener.onItemClick(area, layoutView.customLayout.clickableAreas.indexOf(area));
            return true;
        }
        // With no handler, or with a handler that returns false, the event is left unconsumed.
        return touchHandler != null && touchHandler.onTouch(event);
    }
}
