package com.elvovia.ad.internal.ad;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * An image file of an ad.
 */
public class ImageResource extends AdResource {
    public ImageResource(@NonNull JSONObject json) {
        super(json);
    }
}
