package com.elvovia.ad.internal.ad.legacy_config;

/**
 * When an end card's button is shown.
 */
public enum DisplayTiming {
    NEVER,
    AFTER_VIEW_THROUGH,
    ALL_TIME
}
