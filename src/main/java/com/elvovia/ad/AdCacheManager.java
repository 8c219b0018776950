/*
 * Keeps the cached ad set up to date through copy-on-write updates on the CacheStore. Each updater
 * copies the snapshot's ad list and expiration map, changes the copies and returns a new
 * CacheSnapshot stamped with the current wall-clock time. addAd only adds or overwrites an
 * expiration entry for a key. removeAds drops both the matching ads and their expirations, then
 * tells the listener about each ad it removed.
 */
package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.CachedAdSet;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdKey;
import com.elvovia.ad.internal.cache.CacheSnapshot;
import com.elvovia.ad.internal.cache.CacheStore;
import com.elvovia.ad.internal.cache.ResourceCache;
import com.elvovia.ad.internal.util.Clock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AdCacheManager {
    @NonNull
    public final CacheStore cache;
    @NonNull
    public final AdEventListener cacheListener;
    @NonNull
    public final CacheStore cacheKeyStore;
    @NonNull
    public final ResourceCache diskCache;
    @NonNull
    public final ResourceCache auxCache;
    @NonNull
    public final ResourceCache movieCache;

    @NonNull
    public final Clock clock;
    @NonNull
    public final Object lock = new Object();
    public long lastUpdate = 0L;

    /**
     * Touches only the expiration map, never the ad list, so a key with no matching ad still gains
     * an entry, and an existing entry for the key is overwritten.
     */
    public void addAd(final AdKey adKey) {
        this.cache.update(new CacheStore.Updater() {
            @Override
            public CacheSnapshot apply(CacheSnapshot snapshot) {
                // Works on a copy so the map in the incoming snapshot stays unchanged.
                HashMap<AdKey, Long> expirations = new HashMap<>(snapshot.adSet.expirations);
                // Keeps the ad until 2100-01-01 UTC.
                expirations.put(adKey, 4102444800000L);
                CachedAdSet adSet = snapshot.adSet;
                CachedAdSet updatedSet = new CachedAdSet(adSet.ads, expirations, adSet.meta);
                // The timestamp comes from System.currentTimeMillis, not from the injected clock.
                return new CacheSnapshot(updatedSet, snapshot.mediaConfig, System.currentTimeMillis());
            }
        });
    }

    /**
     * Removes every ad whose key is in keys, and removes the expiration entries for all of keys,
     * including keys that match no ad.
     */
    public final void removeAds(final Collection<AdKey> keys) {
        // Filled inside the updater and read after update returns. It is cleared at the start of
        // each apply, so if the store runs the updater more than once, only the last run's
        // removals are reported.
        final ArrayList<Ad> removedAds = new ArrayList<>();
        this.cache.update(new CacheStore.Updater() {
            @Override
            public CacheSnapshot apply(CacheSnapshot snapshot) {
                ArrayList<Ad> remainingAds = new ArrayList<>(snapshot.adSet.ads);
                HashMap<AdKey, Long> expirations = new HashMap<>(snapshot.adSet.expirations);
                removedAds.clear();
                for (Ad ad : remainingAds) {
                    if (keys.contains(ad.key)) {
                        removedAds.add(ad);
                    }
                }
                // removeAll matches by Ad.equals, so any further entries equal to a removed ad are
                // dropped as well.
                remainingAds.removeAll(removedAds);
                for (AdKey key : keys) {
                    expirations.remove(key);
                }
                CachedAdSet updatedSet = new CachedAdSet(remainingAds, expirations, snapshot.adSet.meta);
                return new CacheSnapshot(updatedSet, snapshot.mediaConfig, System.currentTimeMillis());
            }
        });
        // Listeners are told only after the store update returns.
        for (Ad ad : removedAds) {
            this.cacheListener.onAdRemoved(ad);
        }
    }

    public AdCacheManager(@NonNull CacheStore cacheStore, @NonNull AdEventListener adEventListener, @NonNull CacheStore cacheKeyStore, @NonNull ResourceCache diskCache, @NonNull ResourceCache auxCache, @NonNull ResourceCache movieCache, @NonNull Clock clock) {
        this.cache = cacheStore;
        this.cacheListener = adEventListener;
        this.cacheKeyStore = cacheKeyStore;
        this.diskCache = diskCache;
        this.auxCache = auxCache;
        this.movieCache = movieCache;
        this.clock = clock;
    }
}
