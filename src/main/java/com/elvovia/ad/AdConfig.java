package com.elvovia.ad;

import android.support.annotation.NonNull;

/**
 * The app's configuration: its app id and the base URL of the ad server, which is a setting so
 * that a run can point it at any server.
 */
public class AdConfig {
    @NonNull
    public final String appId;
    @NonNull
    public final String baseUrl;

    public AdConfig(@NonNull String appId, @NonNull String baseUrl) {
        this.appId = appId;
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
