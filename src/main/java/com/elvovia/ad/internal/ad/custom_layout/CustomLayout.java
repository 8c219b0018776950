/*
 * Builds a custom layout from JSON. Width and height are required and throw JSONException when
 * missing. Elements and clickable areas are optional arrays, parsed in order into LayoutElement
 * and ClickableArea. The Ad is passed down so that files the elements name join its resource list.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom-layout slot's design: its size in layout units, its elements and its clickable areas.
 */
public class CustomLayout {
    public final int width;
    public final int height;
    @NonNull
    public final List<LayoutElement> elements = new ArrayList<>();
    @NonNull
    public final List<ClickableArea> clickableAreas = new ArrayList<>();

    public CustomLayout(@NonNull JSONObject json, @NonNull Ad ad) throws JSONException {
        this.width = json.getInt("width");
        this.height = json.getInt("height");
        JSONArray elements = json.optJSONArray("elements");
        // getJSONObject throws if an entry isn't an object. The whole layout then fails, and
        // through SlotConfig so does the Ad being built.
        for (int i = 0; elements != null && i < elements.length(); i++) {
            this.elements.add(new LayoutElement(elements.getJSONObject(i), ad));
        }
        JSONArray areas = json.optJSONArray("clickableAreas");
        // Areas keep their JSON order. A missing array leaves the list empty.
        for (int i = 0; areas != null && i < areas.length(); i++) {
            clickableAreas.add(new ClickableArea(areas.getJSONObject(i)));
        }
    }
}
