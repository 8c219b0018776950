package com.elvovia.ad.internal.ad;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * A file of an ad, named and fetched from its URL (absolute, or relative to the ad server's base
 * URL). Two resources with the same URL are the same file.
 */
public class AdResource {
    @NonNull
    public final String name;
    @NonNull
    public final String url;

    public AdResource(@NonNull JSONObject json) {
        this.url = json.optString("url");
        this.name = json.optString("name", url);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdResource && ((AdResource) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
