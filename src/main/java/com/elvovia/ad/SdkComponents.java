/*
 * Builds the SDK's shared services in dependency order. First come the caches over the HTTP client
 * and the config, then the cache store seeded with the EMPTY ad set, then the ad repository over
 * them. Last is a network monitor whose receiver is registered for connectivity broadcasts. A
 * private load listener records whether the last ad-list delivery failed. The network listener
 * reads that flag on each reconnect and starts a new delivery only after a failure. Every read and
 * write of the flag happens under loadLock.
 */
package com.elvovia.ad;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elvovia.ad.internal.CachedAdSet;
import com.elvovia.ad.internal.EventLogger;
import com.elvovia.ad.internal.bgtask.TaskRunner;
import com.elvovia.ad.internal.cache.CacheSnapshot;
import com.elvovia.ad.internal.cache.CacheStore;
import com.elvovia.ad.internal.cache.ImageCache;
import com.elvovia.ad.internal.cache.ResourceCache;
import com.elvovia.ad.internal.context.SlotContext;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.movie.MoviePlayerFactory;
import com.elvovia.ad.internal.soundstate.SoundStateManager;
import com.elvovia.ad.internal.system.NetworkListener;
import com.elvovia.ad.internal.system.NetworkMonitor;
import com.elvovia.ad.internal.system.FiveLifecycleObserverManager;
import com.elvovia.ad.internal.system.NetworkReceiver;
import com.elvovia.ad.internal.util.Clock;
import com.elvovia.ad.internal.view.ButtonBitmaps;

/**
 * Every service of the SDK, each created once by SdkProvider.initialize.
 */
public class SdkComponents {
    @NonNull
    public final Context context;
    @NonNull
    public final AdConfig config;
    public final Clock clock = new Clock();
    public final HttpClient httpClient = new HttpClient();
    public final TaskRunner taskRunner = new TaskRunner();
    public final EventLogger eventLogger = new EventLogger();
    public final ErrorReporter errorReporter = new ErrorReporter();
    public final SoundStateManager soundStateManager = new SoundStateManager();
    /**
     * Posts its tasks to the main thread's looper.
     */
    public final Handler threadHandler = new Handler(Looper.getMainLooper());
    public final MoviePlayerFactory playerFactory = new MoviePlayerFactory();
    public final AdViewUpdateTimer adViewUpdateTimer = new AdViewUpdateTimer();
    /**
     * Shares the update timer, so viewability refreshes run on that timer's ticks.
     */
    public final ViewabilityTracker viewabilityTracker = new ViewabilityTracker(adViewUpdateTimer);
    public final FiveLifecycleObserverManager lifecycleObserverManager = FiveLifecycleObserverManager.create();
    public final SlotContext.Factory slotContextFactory = new SlotContext.Factory();
    public final DipConverter dipConverter;
    public final ResourceCache resourceCache;
    public final ImageCache imageCache;
    public final CacheStore cacheStore;
    public final AdCacheManager adRepository;
    public final AdRemover adRemover;
    public final NetworkMonitor networkMonitor;

    /**
     * Hears each delivery. A failed one is tried again when the network comes back.
     */
    private final Object loadLock = new Object();
    /**
     * Starts false, so a reconnect before any failed delivery starts no load.
     */
    private boolean lastLoadFailed = false;
    private final AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onAdsLoaded(@NonNull CachedAdSet adSet) {
            synchronized (loadLock) {
                // A success clears the flag, so later reconnects do not reload.
                lastLoadFailed = false;
            }
        }

        @Override
        public void onLoadFailed(@NonNull Exception e) {
            synchronized (loadLock) {
                lastLoadFailed = true;
            }
            // The error is logged outside the lock.
            LogUtil.error(e);
        }
    };

    public SdkComponents(@NonNull Context context, @NonNull AdConfig config) {
        this.context = context;
        this.config = config;
        this.dipConverter = new DipConverter(context);
        this.resourceCache = new ResourceCache(context, httpClient, config);
        this.imageCache = new ImageCache(resourceCache);
        ButtonBitmaps.load(context.getResources());
        // The store starts from the EMPTY ad set at time 0 until a delivery replaces it.
        this.cacheStore = new CacheStore(new CacheSnapshot(CachedAdSet.EMPTY, config, 0L));
        this.adRepository = new AdCacheManager(cacheStore, new AdEventDispatcher(resourceCache, cacheStore), cacheStore,
                resourceCache, resourceCache, resourceCache, clock);
        this.adRemover = new AdRemover(adRepository);
        this.networkMonitor = new NetworkMonitor(context, config);
        // The listener list is changed under the monitor's own lock.
        synchronized (networkMonitor.lock) {
            networkMonitor.listeners.add(new NetworkListener() {
                @Override
                public void onConnected() {
                    boolean retry;
                    synchronized (loadLock) {
                        // The flag is copied under the lock and the load runs outside it, so
                        // loadAds is never called while loadLock is held.
                        retry = lastLoadFailed;
                    }
                    if (retry) {
                        loadAds();
                    }
                }
            });
        }
        networkMonitor.receiver = new NetworkReceiver(networkMonitor);
        // The receiver is registered on the context given and hears connectivity-change
        // broadcasts.
        context.registerReceiver(networkMonitor.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Starts one delivery of the ad list with a new starter.
     */
    public void loadAds() {
        // A new starter is built on every call, and all starters report to the one adLoadListener.
        new AdLoadStarter(context, cacheStore, eventLogger, adRepository, taskRunner, httpClient, config,
                adLoadListener).start();
    }
}
