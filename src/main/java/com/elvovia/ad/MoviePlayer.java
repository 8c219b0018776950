package com.elvovia.ad;

import android.support.annotation.NonNull;
import android.view.Surface;

import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.exception.MoviePlayerException;

/**
 * A wrapper interface for a video player that abstracts the actual implementations.
 */
public interface MoviePlayer {

    /**
     * Prepares playback of a local file.
     *
     * @param localFile A file to be played back.
     * @param surface Surface to be used for player.
     */
    void prepare(@NonNull LocalFile localFile, @NonNull Surface surface)
            throws MoviePlayerException;

    void play();

    void pause();

    /**
     * Runs the runnable after the given number of milliseconds.
     */
    void postAction(int milliseconds, Runnable runnable);

    void setMuted(boolean muted);

    void release();

    boolean isPlaying();

    /**
     * FiveAdBounce passes this value to the controller as the position of a click.
     */
    int getCurrentPosition();

    int getDuration();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    /**
     * Stall and recovery arrive as a pair on one listener, so it can track whether playback is
     * currently stalled.
     */
    void setOnMovieStallListener(MoviePlayer.OnMovieStallListener listener);

    /**
     * Each callback receives the player that fired it, so one listener instance can serve several
     * players.
     */
    interface OnPreparedListener {
        void onPrepared(MoviePlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(MoviePlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MoviePlayer player);
    }

    interface OnErrorListener {
        /**
         * Invoked when there has been an error.
         *
         * @param player Implementer of {@link MoviePlayer} interface.
         * @param errorCause The error that occurred.
         * @return {@code true} when error has been handled by implementer of this listener, {@code
         *     false} otherwise.
         */
        boolean onError(MoviePlayer player, MoviePlayerException errorCause);
    }

    /** Interface definition of a callback to be invoked indicating that a movie stall occurred. */
    interface OnMovieStallListener {
        /**
         * Called back when a movie stall occurred.
         *
         * @param player the {@link MoviePlayer} that encountered a movie stall
         */
        void onMovieStall(MoviePlayer player);

        /**
         * Called back when a movie recover from a movie stall occurred.
         *
         * @param player the {@link MoviePlayer} that encountered a recover from movie stall
         */
        void onMovieRecoverable(MoviePlayer player);
    }

}
