/*
 * Holds one delivered batch: the ads, each ad's expiry in ms keyed by AdKey, and an optional meta
 * string.
 */
package com.elvovia.ad.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdKey;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The delivered ads, each ad's expiration time (ms) by key, and the URL they were delivered from.
 */
public class CachedAdSet {
    /**
     * A shared empty instance with no ads, no expirations and null meta.
     */
    public static final CachedAdSet EMPTY =
            new CachedAdSet(Collections.<Ad>emptyList(), Collections.<AdKey, Long>emptyMap(), null);

    @NonNull
    public final List<Ad> ads;
    @NonNull
    public final Map<AdKey, Long> expirations;
    @Nullable
    public final String meta;

    public CachedAdSet(@NonNull List<Ad> ads, @NonNull Map<AdKey, Long> expirations, @Nullable String meta) {
        // The list and map are wrapped as read-only views, so callers can't change them through
        // these fields, but later edits to the collections passed in still show through.
        this.ads = Collections.unmodifiableList(ads);
        this.expirations = Collections.unmodifiableMap(expirations);
        this.meta = meta;
    }
}
