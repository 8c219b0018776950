package com.elvovia.ad.internal;

/**
 * Error codes reported with their details rather than to the app.
 */
public enum DetailedErrorCode {
    ENUM_UNKNOWN_FRIENDLY_OBSTRUCTION_TYPE
}
