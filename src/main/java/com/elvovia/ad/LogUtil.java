package com.elvovia.ad;

import android.util.Log;

/**
 * Writes the SDK's caught errors to the log.
 */
public class LogUtil {
    private static final String TAG = "ElvoviaAd";

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
