package com.elvovia.ad.internal.ad.format_config;

/**
 * Whether a finished movie plays again by itself instead of showing an end card, and whether that
 * replay is reported.
 */
public enum ReplayType {
    NO_REPLAY,
    REPLAY_WITH_BEACON,
    REPLAY_WITHOUT_BEACON
}
