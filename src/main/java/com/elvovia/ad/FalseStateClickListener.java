/*
 * Click listener for the muted sound icon, set up by AdViewUtils.updateToggleButton. A tap calls
 * applyMuted(false) on the handler with the toggle's frame and logs any Throwable instead of
 * throwing it.
 */
package com.elvovia.ad;

import android.view.View;
import android.widget.FrameLayout;

public final class FalseStateClickListener implements View.OnClickListener {
    public final AdEventHandler owner;
    public final FrameLayout layout;

    public FalseStateClickListener(AdEventHandler adEventHandler, FrameLayout frameLayout) {
        this.owner = adEventHandler;
        this.layout = frameLayout;
    }

    public void onClick(View view) {
        try {
            this.owner.applyMuted(false, this.layout);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }
}
