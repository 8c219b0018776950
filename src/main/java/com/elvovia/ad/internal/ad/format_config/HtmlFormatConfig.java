/*
 * Copies an HTML creative's size, markup and resource list out of JSON, turning each resource
 * entry into one of the ad's resources through the ad.
 */
package com.elvovia.ad.internal.ad.format_config;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTML creative: its size in creative pixels, its HTML, and the files it names as
 * {{resource:name}}.
 */
public class HtmlFormatConfig {
    public final int width;
    public final int height;
    @NonNull
    public final String html;
    @NonNull
    public final List<AdResource> resources = new ArrayList<>();

    public HtmlFormatConfig(@NonNull JSONObject json, @NonNull Ad ad) {
        // A missing width or height reads as 0, and missing html as an empty string.
        this.width = json.optInt("width");
        this.height = json.optInt("height");
        this.html = json.optString("html");
        JSONArray list = json.optJSONArray("resources");
        // A missing resources array leaves the list empty, and the entries keep their array order.
        for (int i = 0; list != null && i < list.length(); i++) {
            resources.add(ad.resource(list.optJSONObject(i)));
        }
    }
}
