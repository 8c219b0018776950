package com.elvovia.ad.internal.ad.custom_layout;

/**
 * Why a view covering the movie does not count against its measurement.
 */
public enum FriendlyObstructionType {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
