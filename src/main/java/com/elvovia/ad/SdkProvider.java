package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The SDK's start. initialize builds the components once per application and starts the first ad
 * delivery; getInstance returns the started SDK, or null before initialize.
 */
public class SdkProvider {
    private static SdkProvider instance;

    @NonNull
    public final SdkComponents components;

    private SdkProvider(@NonNull SdkComponents components) {
        this.components = components;
    }

    public static synchronized void initialize(@NonNull Context context, @NonNull AdConfig config) {
        if (instance != null && instance.components.context == context.getApplicationContext()) {
            return;
        }
        instance = new SdkProvider(new SdkComponents(context.getApplicationContext(), config));
        instance.components.loadAds();
    }

    public static synchronized SdkProvider getInstance() {
        return instance;
    }
}
