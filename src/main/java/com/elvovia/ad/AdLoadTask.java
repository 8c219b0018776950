/*
 * Runs one ad delivery from start to finish. It requests the ad list, downloads every file of each
 * listed ad, keeps only the ads whose downloads all succeeded, and gives each kept ad an expiry
 * time. It then swaps the whole ad set into the cache store and notifies the listener. A failed
 * request or bad JSON reaches onLoadFailed and leaves the cache store unchanged. A failed download
 * only drops that one ad.
 */
package com.elvovia.ad;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.elvovia.ad.internal.CachedAdSet;
import com.elvovia.ad.internal.EventLogger;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdKey;
import com.elvovia.ad.internal.ad.AdResource;
import com.elvovia.ad.internal.cache.CacheSnapshot;
import com.elvovia.ad.internal.cache.CacheStore;
import com.elvovia.ad.internal.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One delivery: fetches the ad list from the ad server, downloads each ad's files into the
 * resource cache and replaces the cached ads with those whose files all arrived. Each ad expires
 * ttlMs after delivery.
 */
public class AdLoadTask implements Runnable {
    public final Context context;
    public final CacheStore cacheStore;
    public final EventLogger eventLogger;
    /**
     * Provides the clock used for expiry times and the disk cache that stores the downloaded
     * files.
     */
    public final AdCacheManager adCacheManager;
    public final HttpClient httpClient;
    public final AdConfig config;
    public final AdLoadListener listener;
    public final AdLoadStarter starter;

    public AdLoadTask(Context context, CacheStore cacheStore, EventLogger eventLogger, AdCacheManager adCacheManager,
            HttpClient httpClient, AdConfig config, AdLoadListener listener, AdLoadStarter starter) {
        this.context = context;
        this.cacheStore = cacheStore;
        this.eventLogger = eventLogger;
        this.adCacheManager = adCacheManager;
        this.httpClient = httpClient;
        this.config = config;
        this.listener = listener;
        this.starter = starter;
    }

    @Override
    public void run() {
        try {
            String url = config.baseUrl + "ads.json?app_id=" + Uri.encode(config.appId);
            if (config.mediationInfo != null) {
                url += "&mediation=" + Uri.encode(config.mediationInfo.getName())
                        + "&mediation_version=" + Uri.encode(config.mediationInfo.getVersion());
            }
            // The body is decoded as UTF-8. If the JSON is malformed or has no "ads" array, this
            // throws and control goes to the catch.
            JSONArray list = new JSONObject(new String(httpClient.get(url), StandardCharsets.UTF_8))
                    .getJSONArray("ads");
            ArrayList<Ad> ads = new ArrayList<>();
            HashMap<AdKey, Long> expirations = new HashMap<>();
            // The clock is read once, so all ads are timed from the same moment, not from when
            // their downloads finish. For example, now 1000 and ttlMs 60000 give an expiry of
            // 61000.
            long now = adCacheManager.clock.now();
            for (int i = 0; i < list.length(); i++) {
                Ad ad = new Ad(list.getJSONObject(i));
                // An ad whose downloads fail is left out of the set. The log line then shows the
                // gap, for example "delivered 2 of 3".
                if (downloadAll(ad)) {
                    ads.add(ad);
                    expirations.put(ad.key, now + ad.ttlMs);
                }
            }
            final CachedAdSet adSet = new CachedAdSet(ads, expirations, url);
            // The whole previous ad set is replaced. Only the snapshot's mediaConfig carries over,
            // and the timestamp comes from the wall clock rather than adCacheManager's clock.
            cacheStore.update(new CacheStore.Updater() {
                @Override
                public CacheSnapshot apply(CacheSnapshot snapshot) {
                    return new CacheSnapshot(adSet, snapshot.mediaConfig, System.currentTimeMillis());
                }
            });
            eventLogger.log("delivered " + ads.size() + " of " + list.length() + " ads from " + url);
            // The listener is called after the update, so the cache store already holds the new
            // set when it hears of it.
            listener.onAdsLoaded(adSet);
        } catch (Exception e) {
            eventLogger.log("delivery failed: " + e);
            listener.onLoadFailed(e);
        }
    }

    /** An ad whose files do not all download is left out. */
    private boolean downloadAll(@NonNull Ad ad) {
        // The loop stops at the first resource that throws, so later files of that ad are not
        // attempted.
        try {
            for (AdResource resource : ad.resources) {
                adCacheManager.diskCache.download(resource);
            }
            return true;
        } catch (Exception e) {
            LogUtil.error(e);
            return false;
        }
    }
}
