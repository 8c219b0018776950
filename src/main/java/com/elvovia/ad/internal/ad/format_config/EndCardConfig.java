/*
 * Parses the end card from JSON. The replay type defaults to NO_REPLAY and the end-card type to
 * NONE. Each of the three payloads (install dialog, HTML, image) is built only when its object is
 * present. The type and the payloads are read independently, so endCardType may name a kind whose
 * payload is null.
 */
package com.elvovia.ad.internal.ad.format_config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.legacy_config.InstallDialogConfig;

import org.json.JSONObject;

/**
 * What shows when the movie ends.
 */
public class EndCardConfig {
    public enum Type {
        NONE,
        INSTALL_DIALOG,
        HTML,
        IMAGE
    }

    @NonNull
    public final ReplayType replayType;
    @NonNull
    public final Type endCardType;
    @Nullable
    public final InstallDialogConfig installDialog;
    @Nullable
    public final HtmlFormatConfig webConfig;
    @Nullable
    public final ImageFormatConfig imageConfig;

    public EndCardConfig(@NonNull JSONObject json, @NonNull Ad ad) {
        // An unknown replayType or endCardType name makes valueOf throw IllegalArgumentException.
        this.replayType = ReplayType.valueOf(json.optString("replayType", "NO_REPLAY"));
        this.endCardType = Type.valueOf(json.optString("endCardType", "NONE"));
        JSONObject dialog = json.optJSONObject("installDialog");
        JSONObject web = json.optJSONObject("webConfig");
        JSONObject image = json.optJSONObject("imageConfig");
        this.installDialog = dialog != null ? new InstallDialogConfig(dialog) : null;
        // Only the HTML payload gets the Ad and so can register files. The dialog and image
        // configs are built from their JSON alone.
        this.webConfig = web != null ? new HtmlFormatConfig(web, ad) : null;
        this.imageConfig = image != null ? new ImageFormatConfig(image) : null;
    }
}
