/*
 * Wraps one MediaPlayer behind the SDK's player interface and draws it on a TextureView whose
 * surface callbacks it receives. open stores the file as pending, and onSurfaceTextureAvailable
 * takes it, wraps the texture in a Surface and starts asynchronous preparation, which is reported
 * later through the prepared listener. Set the error listener before open, since a preparation
 * failure inside that callback is reported only through it.
 */
package com.elvovia.ad.internal.movie;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.exception.MoviePlayerException;

import java.io.IOException;

/**
 * Plays a movie file with MediaPlayer on a TextureView. open waits for the view's surface and
 * then prepares the file; each later surface replaces the one it draws on. Buffering is reported
 * as a stall and its end as the recovery. Once released, it is never playing.
 */
public class MoviePlayer implements com.elvovia.ad.MoviePlayer, TextureView.SurfaceTextureListener {
    @NonNull
    public final TextureView textureView;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Delayed actions from postAction run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnErrorListener errorListener;
    /**
     * Set by open and cleared by the next surface callback, so a file is prepared only once.
     */
    private LocalFile pendingFile;
    /** The surface of the TextureView's current SurfaceTexture, which the player draws on. */
    public Surface surface;
    private boolean released = false;

    public MoviePlayer(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    public View getView() {
        return textureView;
    }

    /** Prepares the file now if the surface is there, else once it becomes available. */
    public void open(@NonNull LocalFile file) {
        pendingFile = file;
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        // An already attached view won't call back again, so the callback is run here with the
        // current size.
        if (surfaceTexture != null) {
            onSurfaceTextureAvailable(surfaceTexture, textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void prepare(@NonNull LocalFile localFile, @NonNull Surface surface) throws MoviePlayerException {
        try {
            mediaPlayer.setDataSource(localFile.getPath());
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // MediaPlayer throws IllegalStateException when called in the wrong state, for
            // instance on a second setDataSource; both that and an unreadable file end up as one
            // MoviePlayerException.
            throw new MoviePlayerException("cannot prepare " + localFile.fileName, e);
        }
    }

    @Override
    public void play() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(int milliseconds) {
        mediaPlayer.seekTo(milliseconds);
    }

    @Override
    public void postAction(int milliseconds, Runnable runnable) {
        handler.postDelayed(runnable, milliseconds);
    }

    @Override
    public void setMuted(boolean muted) {
        float volume = muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void release() {
        // The flag is set first so that isPlaying can answer false without asking the released
        // MediaPlayer, which would throw.
        released = true;
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return !released && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Kept so that onSurfaceTextureAvailable can report preparation failures to the same
        // listener.
        errorListener = listener;
        // MediaPlayer's two codes go into the message, so what 1 and extra -1004 give "MediaPlayer
        // error 1, -1004".
        mediaPlayer.setOnErrorListener((mp, what, extra) ->
                listener.onError(this, new MoviePlayerException("MediaPlayer error " + what + ", " + extra)));
    }

    @Override
    public void setOnMovieStallListener(final OnMovieStallListener listener) {
        // This replaces any info listener set before; only buffering start and end are passed on,
        // and every other info code is ignored.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onMovieStall(this);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onMovieRecoverable(this);
            }
            return false;
        });
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        // The pending file is taken and cleared before the released check, so a released player
        // also drops it.
        LocalFile file = pendingFile;
        pendingFile = null;
        if (released) {
            return;
        }
        Surface previous = surface;
        surface = new Surface(surfaceTexture);
        if (file == null) {
            // The view was attached again: the player draws on its new surface.
            mediaPlayer.setSurface(surface);
        } else {
            try {
                prepare(file, surface);
            } catch (MoviePlayerException e) {
                if (errorListener != null) {
                    errorListener.onError(this, e);
                }
            }
        }
        // The old surface is released only after the player has moved to the new one. Example:
        // attach with surface A prepares on A; a reattach with surface B moves the player to B and
        // releases A.
        if (previous != null) {
            previous.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
