package com.elvovia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.EventLogger;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.format_config.EndCardConfig;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.ad.format_config.ReplayType;
import com.elvovia.ad.internal.movie.MoviePlayerFactory;
import com.elvovia.ad.internal.view.ContainerView;
import com.elvovia.ad.internal.view.WebViewDialogFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What happens when a shown ad's user acts or its movie moves on: clicks, close, replay, sound,
 * and the playback events the listener hears.
 */
public abstract class AdEventHandler implements WebAdView.AdActionListener, ViewportListener {
    @NonNull
    public final Context context;
    @NonNull
    public final SdkComponents sdk;
    @NonNull
    public final String slotId;
    @NonNull
    public final FiveAdFormat format;
    @NonNull
    public final EventLogger eventLogger;
    @NonNull
    public final MoviePlayerFactory playerFactory;
    @NonNull
    public final Handler threadHandler;
    /** Starts from the SDK-wide sound setting. */
    @NonNull
    public final AtomicBoolean soundEnabled;
    @NonNull
    protected AdListenerWrapper listener = new AdListenerWrapper(null, null);
    protected volatile FiveAdState state = FiveAdState.NOT_LOADED;
    @Nullable
    protected volatile SelectedAd selectedAd;
    @Nullable
    public AdSession session;
    /** The end card on screen, if any. */
    @Nullable
    public ContainerView containerView;
    /** The percentage of the ad that was last seen on screen. */
    public volatile int viewportPercent = 0;

    protected AdEventHandler(@NonNull Context context, @NonNull SdkComponents sdk, @NonNull String slotId,
            @NonNull FiveAdFormat format, @NonNull EventLogger eventLogger, @NonNull MoviePlayerFactory playerFactory,
            @NonNull Handler threadHandler) {
        this.context = context;
        this.sdk = sdk;
        this.slotId = slotId;
        this.format = format;
        this.eventLogger = eventLogger;
        this.playerFactory = playerFactory;
        this.threadHandler = threadHandler;
        this.soundEnabled = new AtomicBoolean(sdk.soundStateManager.currentState().merge().enabled);
    }

    public FiveAdFormat getFormat() {
        return format;
    }

    /** The selected ad's config for this slot, or null. */
    @Nullable
    public Ad.SlotConfig getAdConfig() {
        SelectedAd ad = selectedAd;
        return ad != null ? Ad.findSlotConfig(ad.ad, slotId) : null;
    }

    @Nullable
    public FormatConfig getFormatConfig() {
        Ad.SlotConfig config = getAdConfig();
        return config != null ? config.viewConfig : null;
    }

    private int position() {
        return session != null ? session.playback.getCurrentPosition() : 0;
    }

    /** Opens the ad's landing page over the app and tells the listener of the click. */
    public void handleClick(int position) {
        SelectedAd ad = selectedAd;
        eventLogger.log("click " + slotId + " at " + position);
        if (ad != null && ad.ad.landingUrl != null && context instanceof Activity) {
            WebViewDialogFragment.show((Activity) context, ad.ad.landingUrl);
        }
        listener.onClicked();
    }

    /** Opens the ad's landing page in the browser and tells the listener of the click. */
    public void onClickThrough(int position) {
        SelectedAd ad = selectedAd;
        eventLogger.log("click-through " + slotId + " at " + position);
        if (ad != null && ad.ad.landingUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.ad.landingUrl));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        listener.onClicked();
    }

    /** Closes the ad: its movie stops, its end card goes, and the listener hears it. */
    public void cancel(int position) {
        eventLogger.log("close " + slotId + " at " + position);
        clearEndCard();
        if (session != null) {
            session.release();
        }
        state = FiveAdState.CLOSED;
        listener.onClosed();
    }

    /** Removes the end card and plays the movie again; with a beacon the replay is logged. */
    public void retry(int position, boolean withBeacon) {
        if (withBeacon) {
            eventLogger.log("replay " + slotId + " at " + position);
        }
        clearEndCard();
        if (session != null) {
            session.replay();
        }
    }

    private void clearEndCard() {
        if (containerView != null) {
            containerView.clear();
            containerView = null;
        }
    }

    public void setMuted(boolean muted) {
        enableSound(!muted);
    }

    /** Sets the sound and shows the toggle button of the new state in toggleLayout. */
    public void applyMuted(boolean muted, FrameLayout toggleLayout) {
        setMuted(muted);
        AdViewUtils.updateToggleButton(context, toggleLayout, this);
    }

    public void enableSound(boolean enabled) {
        soundEnabled.set(enabled);
        if (session != null) {
            session.playback.setMuted(!enabled);
        }
    }

    public void onPlaybackProgress(int positionMs) {
    }

    public void onPlaybackComplete(int durationMs) {
        listener.onViewThrough();
    }

    void onPlaybackRestart(int positionMs) {
        listener.onReplayed();
    }

    /** The movie ended: a slot whose end card is a replay plays it again. */
    public void notifyShow(int position) {
        onPlaybackComplete(position);
        FormatConfig config = getFormatConfig();
        EndCardConfig endCard = config != null ? config.endCard : null;
        if (endCard != null && endCard.replayType != ReplayType.NO_REPLAY) {
            retry(position, endCard.replayType == ReplayType.REPLAY_WITH_BEACON);
        }
    }

    public void notifyRemove(int position) {
        onPlaybackRestart(position);
    }

    /** Puts the ad in the error state and tells the listener. */
    public void notifyError(ErrorCode errorCode, int position, String message) {
        eventLogger.log("error " + errorCode + " in " + slotId + " at " + position + ": " + message);
        state = FiveAdState.ERROR;
        listener.onLoadError(errorCode.listenerCode);
    }

    @Override
    public void onInstallClick() {
        onClickThrough(position());
    }

    @Override
    public void onBackClick() {
        cancel(position());
    }

    /** A replay link in an HTML end card plays the movie again, and the replay is logged. */
    @Override
    public void onReplayClick() {
        retry(position(), true);
    }

    /** A choice in an HTML end card is a click-through; its number is logged. */
    @Override
    public void onChoice(int index) {
        eventLogger.log("choice " + index + " in " + slotId);
        onClickThrough(position());
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.error(t);
    }

    @Override
    public void onViewportChanged(int percent, int orientation) {
        viewportPercent = percent;
    }

    /** Runs now on the main thread, else posts there. */
    protected void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == threadHandler.getLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}
