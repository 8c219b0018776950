/*
 * Wraps an ad id so that keys compare, hash and print by that id alone, which lets them serve as
 * map keys such as CachedAdSet's expirations.
 */
package com.elvovia.ad.internal.ad;

import android.support.annotation.NonNull;

/**
 * Identifies one delivered ad.
 */
public final class AdKey {
    @NonNull
    public final String id;

    public AdKey(@NonNull String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdKey && ((AdKey) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
