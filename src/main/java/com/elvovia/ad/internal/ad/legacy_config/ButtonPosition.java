package com.elvovia.ad.internal.ad.legacy_config;

/**
 * A corner of the ad that a button sits in; index counts the corners.
 */
public enum ButtonPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    NONE;

    public final int index = ordinal();
}
