package com.elvovia.ad.internal.ad.legacy_config;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The same settings for the format of ordinal 4, which this SDK does not have.
 */
public class SecondaryLegacyConfig extends PrimaryLegacyConfig {
    public SecondaryLegacyConfig(@NonNull JSONObject json) {
        super(json);
    }
}
