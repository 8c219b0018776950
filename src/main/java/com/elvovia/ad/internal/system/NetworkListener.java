package com.elvovia.ad.internal.system;

/**
 * Told when a network becomes connected.
 */
public interface NetworkListener {
    void onConnected();
}
