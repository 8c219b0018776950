package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdResource;
import com.elvovia.ad.internal.cache.ResourceCache;

/**
 * Drops the cached files of each ad removed from the cache.
 */
public class AdEventDispatcher implements AdEventListener {
    @NonNull
    public final ResourceCache resourceCache;

    public AdEventDispatcher(@NonNull ResourceCache resourceCache) {
        this.resourceCache = resourceCache;
    }

    @Override
    public void onAdRemoved(@NonNull Ad ad) {
        for (AdResource resource : ad.resources) {
            resourceCache.remove(resource);
        }
    }
}
