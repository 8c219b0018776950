package com.elvovia.ad.internal;

import com.elvovia.ad.MoviePlayer;
import com.elvovia.ad.internal.system.Observer;

/**
 * Pauses a movie while the app is in the background, and plays it again on return if it was
 * playing.
 */
public class ObserverImpl implements Observer {
    private final MoviePlayer player;
    private boolean pausedByApp = false;

    public ObserverImpl(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onResume() {
        if (pausedByApp) {
            pausedByApp = false;
            player.play();
        }
    }

    @Override
    public void onPause() {
        if (player.isPlaying()) {
            pausedByApp = true;
            player.pause();
        }
    }
}
