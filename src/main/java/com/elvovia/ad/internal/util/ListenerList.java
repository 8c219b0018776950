package com.elvovia.ad.internal.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners held strongly, so anonymous ones stay registered.
 */
public class ListenerList<T> {
    private final List<T> listeners = new ArrayList<>();

    public synchronized void add(T listener) {
        listeners.add(listener);
    }

    public synchronized List<T> snapshot() {
        return new ArrayList<>(listeners);
    }
}
