package com.elvovia.ad;

import android.support.annotation.Nullable;

/**
 * Hands an ad's events to the app's listener, naming the ad. With no listener set, events are
 * dropped; a listener's exception is logged, not passed back into the SDK.
 */
public class AdListenerWrapper {
    private interface Event {
        void send(FiveAdListener listener);
    }

    public final FiveAdInterface ad;
    @Nullable
    public final FiveAdListener listener;

    public AdListenerWrapper(FiveAdInterface ad, @Nullable FiveAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    private void dispatch(Event event) {
        try {
            if (listener != null) {
                event.send(listener);
            }
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    public void onLoaded() {
        dispatch(l -> l.onAdLoaded(ad));
    }

    public void onLoadError(FiveAdListener.ErrorCode errorCode) {
        dispatch(l -> l.onAdLoadError(ad, errorCode));
    }

    public void onClicked() {
        dispatch(l -> l.onAdClicked(ad));
    }

    public void onClosed() {
        dispatch(l -> l.onAdClosed(ad));
    }

    public void onViewThrough() {
        dispatch(l -> l.onAdViewThrough(ad));
    }

    public void onReplayed() {
        dispatch(l -> l.onAdReplayed(ad));
    }
}
