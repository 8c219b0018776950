/*
 * Parses one layout element: its box and zIndex, an optional display condition and obstruction
 * type, and a required content object. Content reads the type name, then builds whichever settings
 * objects appear in its JSON. It doesn't check them against the type, so an element may carry
 * settings its type doesn't use, and any absent one stays null. Each nested settings class gets
 * the Ad, so every image or movie it names is appended to the ad's resources for download.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;
import com.elvovia.ad.internal.ad.format_config.HtmlFormatConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of a custom layout, placed in layout units; higher zIndex draws above.
 */
public class LayoutElement {
    /** What the element shows: its type and the settings of that type. */
    public static class Content {
        @NonNull
        public final ElementType type;
        @Nullable
        public final TextSettings text;
        @Nullable
        public final ImageResource image;
        @Nullable
        public final HtmlFormatConfig html;
        @Nullable
        public final AnimationSettings animation;
        @Nullable
        public final CarryOverSettings carryOver;
        @Nullable
        public final RemainingTimeSettings remainingTime;
        @Nullable
        public final RelatedImagesSettings relatedImages;
        @Nullable
        public final MovieSettings movie;

        Content(@NonNull JSONObject json, @NonNull Ad ad) {
            // A missing or unknown type name makes valueOf throw IllegalArgumentException. That
            // exception is unchecked, so it escapes the JSONException declared by the callers.
            this.type = ElementType.valueOf(json.optString("type"));
            JSONObject text = json.optJSONObject("text");
            JSONObject html = json.optJSONObject("html");
            JSONObject animation = json.optJSONObject("animation");
            JSONObject carryOver = json.optJSONObject("carryOver");
            JSONObject remainingTime = json.optJSONObject("remainingTime");
            JSONObject relatedImages = json.optJSONObject("relatedImages");
            JSONObject movie = json.optJSONObject("movie");
            // The order of these constructions sets the order in which their files are appended to
            // ad.resources.
            this.text = text != null ? new TextSettings(text) : null;
            // Image goes straight through ad.image, which returns null for an absent object and
            // otherwise registers the file.
            this.image = ad.image(json.optJSONObject("image"));
            this.html = html != null ? new HtmlFormatConfig(html, ad) : null;
            this.animation = animation != null ? new AnimationSettings(animation, ad) : null;
            this.carryOver = carryOver != null ? new CarryOverSettings(carryOver, ad) : null;
            this.remainingTime = remainingTime != null ? new RemainingTimeSettings(remainingTime, ad) : null;
            this.relatedImages = relatedImages != null ? new RelatedImagesSettings(relatedImages, ad) : null;
            this.movie = movie != null ? new MovieSettings(movie, ad) : null;
        }
    }

    /**
     * Position and size are in layout units; absent values read as 0.
     */
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final int zIndex;
    @Nullable
    public final DisplayCondition condition;
    @Nullable
    public final FriendlyObstructionType obstructionType;
    @NonNull
    public final Content content;

    public LayoutElement(@NonNull JSONObject json, @NonNull Ad ad) throws JSONException {
        this.left = json.optInt("left");
        this.top = json.optInt("top");
        this.width = json.optInt("width");
        this.height = json.optInt("height");
        this.zIndex = json.optInt("zIndex");
        JSONObject condition = json.optJSONObject("condition");
        this.condition = condition != null ? new DisplayCondition(condition) : null;
        // A null default keeps an absent obstruction type null. An unknown name makes valueOf
        // throw IllegalArgumentException.
        String obstruction = json.optString("obstructionType", null);
        this.obstructionType = obstruction != null ? FriendlyObstructionType.valueOf(obstruction) : null;
        // getJSONObject throws JSONException when content is missing, so every element that is
        // built has content.
        this.content = new Content(json.getJSONObject("content"), ad);
    }
}
