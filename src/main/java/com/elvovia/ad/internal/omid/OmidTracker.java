package com.elvovia.ad.internal.omid;

import android.support.annotation.NonNull;

import com.elvovia.ad.stub.MeasurementSession;

/**
 * The measurement of one shown ad, through the measurement service's session.
 */
public class OmidTracker {
    @NonNull
    public final MeasurementSession adSession;

    public OmidTracker(@NonNull MeasurementSession adSession) {
        this.adSession = adSession;
    }
}
