package com.elvovia.ad.internal.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.ad.custom_layout.CustomLayout;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.ad.format_config.OmidMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One delivered ad: its key, the slots it may fill, its movie and images, and a config per slot.
 * Every file the ad names is listed in resources, so delivery downloads them all.
 */
public class Ad {
    @NonNull
    public final AdKey key;
    @NonNull
    public final List<SlotKey> slotKeys = new ArrayList<>();
    @NonNull
    public final MovieSize movieSize;
    @NonNull
    public final List<AdResource> resources = new ArrayList<>();
    @Nullable
    public final AdResource movie;
    @Nullable
    public final ImageResource imageResource;
    /** Shown under the movie until its first frame. */
    @Nullable
    public final ImageResource poster;
    @NonNull
    public final CreativeType creativeType;
    /** Whether and how the ad's views are measured. */
    @NonNull
    public final OmidMode omidMode;
    /** Movie length in ms. */
    public final int duration;
    /** How long (ms) the ad may be shown after delivery. */
    public final long ttlMs;
    @Nullable
    public final String parameter;
    @Nullable
    public final String landingUrl;
    @NonNull
    public final List<SlotConfig> slotConfigs = new ArrayList<>();

    public Ad(@NonNull JSONObject json) throws JSONException {
        this.key = new AdKey(json.getString("key"));
        JSONArray slots = json.getJSONArray("slotKeys");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            slotKeys.add(new SlotKey(slot.getString("slotId"), FiveAdFormat.valueOf(slot.getString("format"))));
        }
        this.movieSize = MovieSize.fromJson(json.getJSONObject("movieSize"));
        this.movie = resource(json.optJSONObject("movie"));
        this.imageResource = image(json.optJSONObject("imageResource"));
        this.poster = image(json.optJSONObject("poster"));
        this.creativeType = CreativeType.valueOf(json.optString("creativeType", "MOVIE"));
        this.omidMode = OmidMode.valueOf(json.optString("omidMode", "NONE"));
        this.duration = json.optInt("duration");
        this.ttlMs = json.optLong("ttlMs", 86400000L);
        this.parameter = json.optString("parameter", null);
        this.landingUrl = json.optString("landingUrl", null);
        JSONArray configs = json.optJSONArray("slotConfigs");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            slotConfigs.add(new SlotConfig(configs.getJSONObject(i), this));
        }
    }

    /** Makes the resource a JSON object names and lists it in resources; null stays null. */
    @Nullable
    public AdResource resource(@Nullable JSONObject json) {
        return json == null ? null : listed(new AdResource(json));
    }

    @Nullable
    public ImageResource image(@Nullable JSONObject json) {
        return json == null ? null : listed(new ImageResource(json));
    }

    private <T extends AdResource> T listed(T resource) {
        resources.add(resource);
        return resource;
    }

    /** The config of the given slot, or null when the ad has none for it. */
    @Nullable
    public static SlotConfig findSlotConfig(@NonNull Ad ad, String slotId) {
        for (SlotConfig config : ad.slotConfigs) {
            if (config.slotId.equals(slotId)) {
                return config;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Ad(" + key + ")";
    }

    /**
     * What the ad shows in one slot.
     */
    public static class SlotConfig {
        public enum ActionType {
            NONE,
            REDIRECT
        }

        /** What follows the movie: with REDIRECT, the final strip after delayMs of playback. */
        public static class Redirect {
            @NonNull
            public final ActionType type;
            @NonNull
            public final Integer delayMs;

            Redirect(@NonNull JSONObject json) {
                this.type = ActionType.valueOf(json.optString("type", "NONE"));
                this.delayMs = json.optInt("delayMs");
            }
        }

        /** The image-and-text strip under a bounce ad's movie; colours are RRGGBB or AARRGGBB. */
        public static class BounceConfig {
            @Nullable
            public final Redirect redirect;
            @Nullable
            public final ImageResource image;
            @Nullable
            public final ImageResource finalImage;
            @Nullable
            public final String text;
            public final String textColor;
            public final String finalTextColor;
            @Nullable
            public final String backgroundColor;

            BounceConfig(@NonNull JSONObject json, @NonNull Ad ad) {
                JSONObject redirect = json.optJSONObject("redirect");
                this.redirect = redirect != null ? new Redirect(redirect) : null;
                this.image = ad.image(json.optJSONObject("image"));
                this.finalImage = ad.image(json.optJSONObject("finalImage"));
                this.text = json.optString("text", null);
                this.textColor = json.optString("textColor", "ffffff");
                this.finalTextColor = json.optString("finalTextColor", textColor);
                this.backgroundColor = json.optString("backgroundColor", null);
            }
        }

        @NonNull
        public final String slotId;
        @Nullable
        public final BounceConfig bounceConfig;
        /** How a W300_H250 slot shows the movie. */
        @Nullable
        public final FormatConfig viewConfig;
        /** The design of a CUSTOM_LAYOUT slot. */
        @Nullable
        public final CustomLayout customLayout;

        SlotConfig(@NonNull JSONObject json, @NonNull Ad ad) throws JSONException {
            this.slotId = json.getString("slotId");
            JSONObject bounce = json.optJSONObject("bounceConfig");
            JSONObject view = json.optJSONObject("viewConfig");
            this.bounceConfig = bounce != null ? new BounceConfig(bounce, ad) : null;
            this.viewConfig = view != null ? new FormatConfig(view, ad) : null;
            JSONObject layout = json.optJSONObject("customLayout");
            this.customLayout = layout != null ? new CustomLayout(layout, ad) : null;
        }
    }
}
