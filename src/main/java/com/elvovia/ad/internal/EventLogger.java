package com.elvovia.ad.internal;

import android.util.Log;

/**
 * Logs the SDK's ad events (deliveries, loads, clicks) to the log.
 */
public class EventLogger {
    private static final String TAG = "ElvoviaAdEvent";

    public void log(String event) {
        Log.i(TAG, event);
    }
}
