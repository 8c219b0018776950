/*
 * Decodes the SDK's six button and overlay images from its drawables into static bitmaps that
 * views read directly, once per process.
 */
package com.elvovia.ad.internal.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvovia.ad.R;

/**
 * The SDK's own images, decoded once from its drawables at the SDK's start.
 */
public class ButtonBitmaps {
    /**
     * Null until load has run.
     */
    public static Bitmap overlayIcon;
    public static Bitmap closeIcon;
    public static Bitmap retryIcon;
    public static Bitmap mutedIcon;
    public static Bitmap unmutedIcon;
    public static Bitmap loadingIcon;

    /**
     * Synchronized, so concurrent first calls decode the set only once. loadingIcon is assigned
     * last, so a non-null value means all six were decoded, and later calls do nothing.
     */
    public static synchronized void load(Resources resources) {
        if (loadingIcon == null) {
            overlayIcon = BitmapFactory.decodeResource(resources, R.drawable.elvovia_ad_overlay_icon);
            closeIcon = BitmapFactory.decodeResource(resources, R.drawable.elvovia_ad_close);
            retryIcon = BitmapFactory.decodeResource(resources, R.drawable.elvovia_ad_retry);
            mutedIcon = BitmapFactory.decodeResource(resources, R.drawable.elvovia_ad_muted);
            unmutedIcon = BitmapFactory.decodeResource(resources, R.drawable.elvovia_ad_unmuted);
            loadingIcon = BitmapFactory.decodeResource(resources, R.drawable.elvovia_ad_loading);
        }
    }
}
