package com.elvovia.ad.internal.movie;

import android.content.Context;

/**
 * Makes the player each movie session plays its movie with.
 */
public class MoviePlayerFactory {
    public MoviePlayer create(Context context) {
        return new MoviePlayer(context);
    }
}
