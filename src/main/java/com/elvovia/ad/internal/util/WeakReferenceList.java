/*
 * Holds weak references to items and copies out the ones not yet collected.
 */
package com.elvovia.ad.internal.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items held weakly: adding one never keeps it alive.
 */
public class WeakReferenceList<T> {
    public List<WeakReference<T>> references = new ArrayList<>();

    /** The items still alive. */
    public ArrayList<T> snapshot() {
        ArrayList<T> items = new ArrayList<>();
        copyTo(items);
        return items;
    }

    public void copyTo(Collection<? super T> items) {
        // Cleared references are skipped but stay in the list, and living items keep their order.
        for (WeakReference<T> reference : references) {
            T item = reference.get();
            if (item != null) {
                items.add(item);
            }
        }
    }
}
