package com.elvovia.ad;

/**
 * The SDK-wide settings an app reads and changes.
 */
public abstract class FiveAd {
    public abstract boolean isSoundEnabled();

    public abstract void enableSound(boolean enabled);
}
