package com.elvovia.ad;

/**
 * Hears an ad's events. Every call comes on the main thread.
 */
public interface FiveAdListener {
    enum ErrorCode {
        NO_AD,
        PLAYER_ERROR,
        INTERNAL_ERROR
    }

    void onAdLoaded(FiveAdInterface ad);

    void onAdLoadError(FiveAdInterface ad, ErrorCode errorCode);

    void onAdClicked(FiveAdInterface ad);

    void onAdClosed(FiveAdInterface ad);

    void onAdViewThrough(FiveAdInterface ad);

    void onAdReplayed(FiveAdInterface ad);
}
