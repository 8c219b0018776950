/*
 * Cleans up cached files after an ad leaves the cache. It checks each resource of the removed ad
 * against every ad in the cache store's current snapshot, and drops only the files that no cached
 * ad names.
 */
package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdResource;
import com.elvovia.ad.internal.cache.CacheStore;
import com.elvovia.ad.internal.cache.ResourceCache;

import java.util.List;

/**
 * Drops the cached files of each ad removed from the cache, except those that an ad still in the
 * cache names too.
 */
public class AdEventDispatcher implements AdEventListener {
    @NonNull
    public final ResourceCache resourceCache;
    @NonNull
    public final CacheStore cacheStore;

    public AdEventDispatcher(@NonNull ResourceCache resourceCache, @NonNull CacheStore cacheStore) {
        this.resourceCache = resourceCache;
        this.cacheStore = cacheStore;
    }

    @Override
    public void onAdRemoved(@NonNull Ad ad) {
        // The snapshot must already lack the removed ad; if the ad were still in it, its own
        // resources would match and nothing would be dropped.
        List<Ad> cachedAds = cacheStore.get().adSet.ads;
        for (AdResource resource : ad.resources) {
            if (!namedByAny(cachedAds, resource)) {
                resourceCache.remove(resource);
            }
        }
    }

    private static boolean namedByAny(List<Ad> ads, AdResource resource) {
        for (Ad cached : ads) {
            // Matching relies on AdResource equality, as List.contains uses equals.
            if (cached.resources.contains(resource)) {
                return true;
            }
        }
        return false;
    }
}
