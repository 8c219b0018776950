package com.elvovia.ad.internal.util;

/**
 * The time (ms) that ad expirations are checked against.
 */
public class Clock {
    public long now() {
        return System.currentTimeMillis();
    }
}
