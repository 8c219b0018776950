package com.elvovia.ad;

import android.support.annotation.NonNull;

/**
 * Called on the main thread with the ad chosen for a load.
 */
public interface AdSelectionCallback {
    void onAdSelected(@NonNull SelectedAd selectedAd);
}
