/*
 * Drives one ad slot. loadAd marks the slot as loading and picks an ad from the cached ad set,
 * either inline or on the SDK's task runner. The result then goes to the main thread, where the
 * state, the selected ad and the listener are updated. For a custom-layout slot, showCustomLayout
 * builds the layout's session and wires its click path, then passes the session to show. show adds
 * the session to the container and registers the container with the viewability tracker. The
 * state, selection, session and listener are inherited fields that these steps share.
 */
package com.elvovia.ad;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.EventLogger;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.SlotKey;
import com.elvovia.ad.internal.ad.format_config.OmidMode;
import com.elvovia.ad.internal.cache.CacheSnapshot;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.context.SlotContext;
import com.elvovia.ad.internal.http.HttpClient;
import com.elvovia.ad.internal.movie.MoviePlayerFactory;
import com.elvovia.ad.internal.omid.OmidTracker;
import com.elvovia.ad.stub.MeasurementSession;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads and shows one slot's ad. A load picks, from the cache as it is, the first unexpired ad
 * that lists this slot and format; the choice reaches the callback on the main thread.
 */
public class FiveAdController extends AdEventHandler {
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final ViewabilityTracker viewabilityTracker;
    @NonNull
    public final AdCacheManager adRepository;
    @NonNull
    public final HttpClient beaconSender;
    /**
     * Set by show and null until the first show.
     */
    @NonNull
    public final AtomicReference<AdLayout> adLayout = new AtomicReference<>();
    /** Only for a custom-layout slot: its context and its layout view. */
    @Nullable
    public SlotContext slotContext;
    @Nullable
    public CustomLayoutView customLayoutView;

    public FiveAdController(Context context, SdkComponents sdk, String slotId, FiveAdFormat format,
            FrameLayout adContainer, ViewabilityTracker viewabilityTracker, AdCacheManager adRepository,
            EventLogger eventLogger, HttpClient beaconSender, MoviePlayerFactory playerFactory, Handler threadHandler) {
        super(context, sdk, slotId, format, eventLogger, playerFactory, threadHandler);
        this.adContainer = adContainer;
        this.viewabilityTracker = viewabilityTracker;
        this.adRepository = adRepository;
        this.beaconSender = beaconSender;
    }

    /** The controller of a custom-layout slot, which shows its ads in customLayoutView. */
    public FiveAdController(Context context, SdkComponents sdk, SlotContext slotContext, CustomLayoutView customLayoutView,
            FiveAdInterface fiveAdInterface) {
        // The custom layout view is passed as the container, so show adds the session into that
        // view.
        this(context, sdk, slotContext.slotId, slotContext.format, customLayoutView, sdk.viewabilityTracker,
                sdk.adRepository, sdk.eventLogger, sdk.httpClient, sdk.playerFactory, sdk.threadHandler);
        this.slotContext = slotContext;
        this.customLayoutView = customLayoutView;
        // The wrapper starts with no app listener; setListener replaces it.
        this.listener = new AdListenerWrapper(fiveAdInterface, null);
    }

    public void setListener(@NonNull AdListenerWrapper listener) {
        this.listener = listener;
    }

    public FiveAdState getState() {
        return state;
    }

    @Nullable
    public SelectedAd getSelectedAd() {
        return selectedAd;
    }

    @Nullable
    public String getAdParameter() {
        // The field is read once, so the check and the use see the same selection.
        SelectedAd ad = selectedAd;
        return ad != null ? ad.ad.parameter : null;
    }

    @Nullable
    public CreativeType getCreativeType() {
        SelectedAd ad = selectedAd;
        return ad != null ? ad.ad.creativeType : null;
    }

    /** Selects on this thread, or on the SDK's task thread when async. */
    public void loadAd(boolean async, @NonNull final AdSelectionCallback callback) {
        // The state becomes LOADING before selection begins, even when selection runs on another
        // thread.
        state = FiveAdState.LOADING;
        if (async) {
            // Even here the result still reaches the callback through runOnMain.
            sdk.taskRunner.execute(() -> select(callback));
        } else {
            select(callback);
        }
    }

    private void select(@NonNull final AdSelectionCallback callback) {
        // The choice uses one cache snapshot and one clock reading.
        final Ad ad = pick(adRepository.cache.get(), new SlotKey(slotId, format), adRepository.clock.now());
        // The state, the selection and the callbacks change only on the main thread. When no ad is
        // found, the slot reports NO_AD and the callback is never called.
        runOnMain(() -> {
            if (ad == null) {
                notifyError(ErrorCode.NO_AD, 0, "no ad for " + slotId);
                return;
            }
            SelectedAd selected = new SelectedAd(ad);
            selectedAd = selected;
            state = FiveAdState.LOADED;
            eventLogger.log("loaded " + ad + " for " + slotId);
            callback.onAdSelected(selected);
            // The state is checked again in case the callback moved the slot out of LOADED;
            // onLoaded fires only if it is still LOADED.
            if (state == FiveAdState.LOADED) {
                listener.onLoaded();
            }
        });
    }

    @Nullable
    static Ad pick(CacheSnapshot snapshot, SlotKey slotKey, long now) {
        // Ads are checked in the snapshot's list order, and the first match wins. An ad with no
        // expiration entry is skipped, and an expiration equal to now counts as expired. Example:
        // with now = 1000 and expirations of 900 and 1500, only the second ad can be chosen, and
        // only if it lists the slot key.
        for (Ad ad : snapshot.adSet.ads) {
            Long expiration = snapshot.adSet.expirations.get(ad.key);
            if (ad.slotKeys.contains(slotKey) && expiration != null && expiration > now) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Gives the custom layout view its movie session, callbacks and the slot's layout, then plays.
     * Taps on clickable areas open the landing page; with no touch handler, other taps reach the
     * element views under them.
     */
    public void showCustomLayout(@NonNull SelectedAd selected) {
        // All four must be present; if any is missing, the slot reports an assertion error and
        // nothing is shown.
        final Ad.SlotConfig config = getAdConfig();
        if (config == null || config.customLayout == null || slotContext == null || customLayoutView == null) {
            notifyError(ErrorCode.ASSERTION_ERROR, 0, "ad " + selected.ad + " has no custom layout for " + slotId);
            return;
        }
        // The slot context gets the ad, and a new tracker unless the ad's OMID mode is NONE,
        // before the session is built from that context.
        slotContext.config = selected.ad;
        slotContext.omidTracker = selected.ad.omidMode != OmidMode.NONE ? new OmidTracker(new MeasurementSession()) : null;
        AdContext adContext = new AdContext(selected.ad, format, sdk.resourceCache, sdk.imageCache);
        // This local named state hides the inherited slot state inside this method, and the click
        // lambda below reads the playback from it.
        final LayoutState state = new LayoutState(context, sdk, adContext, this, slotContext, customLayoutView);
        // A click on any area reports the movie's position at that moment; the area and the index
        // are not used.
        customLayoutView.setup(state, adContext, this,
                (area, index) -> handleClick(state.playback.getCurrentPosition()), null);
        customLayoutView.setCustomLayout(config.customLayout);
        // With all-zero sizes, show adds the session with 0 x 0 layout params and no margins.
        show(state, new AdLayout(new AdLayout.Size(0, 0), new AdLayout.Rect(0, 0, 0, 0), new AdLayout.Size(0, 0),
                new AdLayout.Rect(0, 0, 0, 0)));
        // Only the first call registers the tracker with its timer.
        viewabilityTracker.startTracking();
    }

    /** A custom layout's view and its viewport-aware elements follow the viewport. */
    @Override
    public void onViewportChanged(int percent, int orientation) {
        // The base handling runs first, then the custom layout view gets the same percent and
        // orientation.
        super.onViewportChanged(percent, orientation);
        if (customLayoutView != null) {
            customLayoutView.onViewportChanged(percent, orientation);
        }
    }

    /** Puts the session into the container, under what is there, and starts its movie. */
    public void show(@NonNull AdSession session, @NonNull AdLayout layout) {
        this.session = session;
        adLayout.set(layout);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(layout.movieViewSize.width, layout.movieViewSize.height);
        params.leftMargin = layout.movieViewRect.left;
        params.topMargin = layout.movieViewRect.top;
        // Index 0 puts the session beneath the container's existing children, so those children
        // draw above it.
        adContainer.addView(session, 0, params);
        // The tracker keys listeners by view, so tracking the same container again replaces its
        // earlier listener.
        viewabilityTracker.track(adContainer, this);
        // Playback starts only after the session is attached and tracked.
        session.start();
    }
}
