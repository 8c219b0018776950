package com.elvovia.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The app's configuration: its app id and the base URL of the ad server, which is a setting so
 * that a run can point it at any server; and, for an app that shows these ads through a mediation
 * SDK, that SDK's name and version, which the ad list request names.
 */
public class AdConfig {
    @NonNull
    public final String appId;
    @NonNull
    public final String baseUrl;

    @Nullable
    public final MediationInfo mediationInfo;

    public AdConfig(@NonNull String appId, @NonNull String baseUrl) {
        this(appId, baseUrl, null);
    }

    public AdConfig(@NonNull String appId, @NonNull String baseUrl, @Nullable MediationInfo mediationInfo) {
        this.appId = appId;
        this.mediationInfo = mediationInfo;
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
