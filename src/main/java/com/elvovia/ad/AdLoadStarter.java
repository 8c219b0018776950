/*
 * Starts the ad load at most once per instance. start sets a started flag under the lock. It then
 * hands the task runner an AdLoadTask built from the held dependencies and this starter. Any later
 * call returns without doing anything.
 */
package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvovia.ad.internal.EventLogger;
import com.elvovia.ad.internal.bgtask.TaskRunner;
import com.elvovia.ad.internal.cache.CacheStore;
import com.elvovia.ad.internal.http.HttpClient;

public class AdLoadStarter {
    @NonNull
    public final AdCacheManager adCacheManager;
    @NonNull
    public final Context context;
    @NonNull
    public final EventLogger eventLogger;
    @NonNull
    public final HttpClient httpClient;
    @NonNull
    public final AdLoadListener listener;
    @NonNull
    public final Object lock = new Object();
    @NonNull
    public final CacheStore cacheStore;
    @NonNull
    public final AdConfig config;
    /**
     * Never reset in this class, so once set it blocks every further start.
     */
    public boolean started = false;
    @NonNull
    public final TaskRunner taskRunner;

    public AdLoadStarter(@NonNull Context context, @NonNull CacheStore cacheStore, @NonNull EventLogger eventLogger, @NonNull AdCacheManager adCacheManager, @NonNull TaskRunner taskRunner, @NonNull HttpClient httpClient, @NonNull AdConfig config, @NonNull AdLoadListener adLoadListener) {
        this.context = context;
        this.cacheStore = cacheStore;
        this.eventLogger = eventLogger;
        this.adCacheManager = adCacheManager;
        this.taskRunner = taskRunner;
        this.httpClient = httpClient;
        this.config = config;
        this.listener = adLoadListener;
    }

    /**
     * The flag is checked and set inside the lock, so two concurrent callers cannot both pass. The
     * task is queued outside the lock, so the runner call never runs while holding it.
     */
    public void start() {
        synchronized (this.lock) {
            if (this.started) {
                return;
            }
            this.started = true;
        }
        this.taskRunner.execute(new AdLoadTask(this.context, this.cacheStore, this.eventLogger, this.adCacheManager, this.httpClient, this.config, this.listener, this));
    }
}
