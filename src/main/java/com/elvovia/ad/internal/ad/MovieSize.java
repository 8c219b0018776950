package com.elvovia.ad.internal.ad;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * A movie's size in pixels and its size type.
 */
public class MovieSize {
    public enum Type {
        W320_H180(320, 180),
        W640_H360(640, 360),
        W300_H250(300, 250),
        W600_H500(600, 500),
        W180_H320(180, 320),
        W360_H640(360, 640),
        W250_H300(250, 300),
        W500_H600(500, 600),
        FREE_SIZE(0, 0);

        final int width;
        final int height;

        Type(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    @NonNull
    public final Type type;
    public final int width;
    public final int height;

    private MovieSize(@NonNull Type type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /** The fixed size of a type; FREE_SIZE has no fixed size and comes from JSON only. */
    public static MovieSize of(@NonNull Type type) {
        return new MovieSize(type, type.width, type.height);
    }

    /** A FREE_SIZE movie gives its width and height; any other type has its fixed size. */
    static MovieSize fromJson(@NonNull JSONObject json) {
        Type type = Type.valueOf(json.optString("type", "FREE_SIZE"));
        return type == Type.FREE_SIZE ? new MovieSize(type, json.optInt("width"), json.optInt("height")) : of(type);
    }

    @Override
    public String toString() {
        return type + "(" + width + "x" + height + ")";
    }
}
