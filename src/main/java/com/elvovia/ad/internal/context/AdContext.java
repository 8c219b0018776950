package com.elvovia.ad.internal.context;

import android.support.annotation.NonNull;

import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.cache.ImageCache;
import com.elvovia.ad.internal.cache.ResourceCache;

/**
 * What an ad's views draw from: the ad, the format it is shown in, and the caches of its files.
 */
public class AdContext {
    @NonNull
    public final Ad ad;
    @NonNull
    public final FiveAdFormat format;
    @NonNull
    public final ResourceCache cache;
    @NonNull
    public final ImageCache imageLoader;

    public AdContext(@NonNull Ad ad, @NonNull FiveAdFormat format, @NonNull ResourceCache cache,
            @NonNull ImageCache imageLoader) {
        this.ad = ad;
        this.format = format;
        this.cache = cache;
        this.imageLoader = imageLoader;
    }
}
