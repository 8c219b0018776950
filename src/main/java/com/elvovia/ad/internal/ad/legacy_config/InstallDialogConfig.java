/*
 * Reads the install dialog's title, message and two button texts from JSON into nullable fields.
 */
package com.elvovia.ad.internal.ad.legacy_config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * The texts of the install dialog end card; null button texts take the dialog's defaults.
 */
public class InstallDialogConfig {
    @Nullable
    public final String title;
    @Nullable
    public final String message;
    @Nullable
    public final String positiveButtonText;
    @Nullable
    public final String negativeButtonText;

    public InstallDialogConfig(@NonNull JSONObject json) {
        // The null fallback makes an absent key give null rather than an empty string, so each
        // text, title and message included, stays null when the JSON lacks it.
        this.title = json.optString("title", null);
        this.message = json.optString("message", null);
        this.positiveButtonText = json.optString("positiveButtonText", null);
        this.negativeButtonText = json.optString("negativeButtonText", null);
    }
}
