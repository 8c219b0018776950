/*
 * Keeps weak references to refreshable ad views and, while any of them is still alive, runs one
 * shared Timer that ticks every interval milliseconds (200 by default). On each tick the timer
 * thread, holding lock, drops references whose views were collected and gathers the live ones; it
 * then posts their refresh() calls to the main looper. When a tick finds no live views, it cancels
 * and clears the timer so the next addAdView starts a new one. addAdView and the tick share
 * adViewRefs.references and timer, and lock guards both.
 */
package com.elvovia.ad;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;

import com.elvovia.ad.internal.util.WeakReferenceList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewUpdateTimer {
    /**
     * Guards adViewRefs.references and timer, which are touched by addAdView callers and by the
     * Timer thread.
     */
    private final Object lock = new Object();

    private final long interval;

    private final WeakReferenceList<AdViewRefreshable> adViewRefs;

    private Timer timer;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdViewUpdateTimer() {
        this(200);
    }

    /*
     * Test Dependency
     */
    @VisibleForTesting
    private AdViewUpdateTimer(long interval) {
        this.interval = interval;
        this.adViewRefs = new WeakReferenceList<>();
        this.timer = null;
    }

    public void addAdView(final AdViewRefreshable adView) {
        synchronized (lock) {
            // A weak reference lets the view be garbage-collected without removing it here; adding
            // the same view twice stores two references, so it is refreshed twice per tick.
            adViewRefs.references.add(new WeakReference<>(adView));
            // The timer starts lazily with the first view added while no timer is running.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public final void run() {
                        // Strong references are taken here so the views stay alive until the
                        // posted refresh runs.
                        final List<AdViewRefreshable> ads = new ArrayList<>();
                        synchronized (lock) {
                            // Keep only the references whose ad views are still alive
                            List<WeakReference<AdViewRefreshable>> liveRefs = new ArrayList<>();
                            for (WeakReference<AdViewRefreshable> ref : adViewRefs.references) {
                                AdViewRefreshable ad = ref.get();
                                if (ad != null) {
                                    liveRefs.add(ref);
                                    ads.add(ad);
                                }
                            }
                            // Replacing the list drops the cleared references, so it does not keep
                            // growing with dead entries.
                            adViewRefs.references = liveRefs;
                            // An empty tick stops the timer; a later addAdView sees null and
                            // schedules a fresh one.
                            if (timer != null && ads.isEmpty()) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        if (!ads.isEmpty()) {
                            // refresh() runs on the main thread, outside the lock, so view updates
                            // do not block addAdView.
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (AdViewRefreshable ad : ads) {
                                        ad.refresh();
                                    }
                                }
                            });
                        }
                    }
                }, interval, interval);
            }
        }
    }
}
