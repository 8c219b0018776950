/*
 * Drives one playback of an ad's movie inside a FrameLayout. The constructor gets a player from
 * the handler's factory and attaches prepare, completion, error and stall callbacks to it. start()
 * must then run: it checks that the movie is cached, registers with the update timer and the
 * lifecycle manager, and opens the file. The player then reports through the callbacks: preparing
 * starts playback, and completion goes to the AdEventHandler, whose end-card config may loop back
 * into replay().
 */
package com.elvovia.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.ObserverImpl;
import com.elvovia.ad.internal.ScreenInfo;
import com.elvovia.ad.internal.ad.AdResource;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.movie.MoviePlayer;
import com.elvovia.ad.internal.view.HideMovieViewTask;
import com.elvovia.ad.internal.view.MovieViewController;
import com.elvovia.ad.internal.view.ResumeMovieViewTask;

/**
 * One showing of an ad's movie: the view that stacks the poster, the movie, the screenshot and
 * the loading frame, and the playback that drives them. Progress reaches the controller on every
 * AdViewUpdateTimer tick; completion shows (onShow), a replay removes (onRemove). A tap after
 * completion replays.
 */
public class AdSession extends FrameLayout implements AdViewRefreshable, MovieViewController.MovieEventListener,
        View.OnClickListener {
    @NonNull
    public final Context context;
    @NonNull
    public final SdkComponents sdkComponents;
    @NonNull
    public final AdContext adContext;
    @NonNull
    public final AdEventHandler sessionListener;
    @NonNull
    public final ScreenInfo screenInfo;
    @NonNull
    public final MoviePlayer playback;
    @NonNull
    public final MovieViewController movieViewController;
    /** The movie file this session plays. */
    protected AdResource movie;
    private final ObserverImpl lifecycleObserver;
    private boolean completed = false;

    public AdSession(@NonNull Context context, @NonNull SdkComponents sdkComponents, @NonNull AdContext adContext,
            @NonNull AdEventHandler adEventHandler, @NonNull ScreenInfo screenInfo, boolean clickable) {
        super(context);
        this.context = context;
        this.sdkComponents = sdkComponents;
        this.adContext = adContext;
        this.sessionListener = adEventHandler;
        this.screenInfo = screenInfo;
        // This may be null; start() checks for that before opening anything.
        this.movie = adContext.ad.movie;
        this.playback = adEventHandler.playerFactory.create(context);
        // The observer wraps the player but is only registered in start(), so lifecycle events
        // reach playback only after a successful start.
        this.lifecycleObserver = new ObserverImpl(playback);
        this.movieViewController = new MovieViewController(context, this, this, this, adContext.imageLoader,
                adContext.ad.poster, playback);
        // Only clickable sessions receive taps, so only they can be replayed by a tap after
        // completion.
        if (clickable) {
            setOnClickListener(this);
        }
        // Sound is read from the handler when the player is prepared, so a mute toggled before
        // then still applies. After preparation, enableSound updates the player directly.
        playback.setOnPreparedListener(player -> {
            player.setMuted(!sessionListener.soundEnabled.get());
            player.play();
            movieViewController.showMovie();
        });
        // completed is set before onShow, which leads to notifyShow and onViewThrough. If the end
        // card's replay type asks for a replay, notifyShow calls retry, then replay(), which
        // clears completed again.
        playback.setOnCompletionListener(player -> {
            completed = true;
            movieViewController.freezeLastFrame();
            onShow(player.getDuration());
        });
        // Every player error is reported at position 0, and notifyError moves the ad to the ERROR
        // state.
        playback.setOnErrorListener((player, error) -> {
            sessionListener.notifyError(ErrorCode.PLAYER_ERROR, 0, error.getMessage());
            return true;
        });
        // This listener uses com.elvovia.ad.MoviePlayer, a different type from the imported
        // internal MoviePlayer. The view changes are posted to the controller's handler rather
        // than run on the player's callback thread.
        playback.setOnMovieStallListener(new com.elvovia.ad.MoviePlayer.OnMovieStallListener() {
            @Override
            public void onMovieStall(com.elvovia.ad.MoviePlayer player) {
                movieViewController.handler.post(new ResumeMovieViewTask(movieViewController));
            }

            @Override
            public void onMovieRecoverable(com.elvovia.ad.MoviePlayer player) {
                movieViewController.handler.post(new HideMovieViewTask(movieViewController));
            }
        });
    }

    /** Opens the movie from the resource cache and joins the update timer and the app lifecycle. */
    public void start() {
        // If there is no movie or its cached file is missing, the session reports PLAYER_ERROR and
        // never joins the timer. refresh() then never runs for it.
        LocalFile file = movie == null ? null : adContext.cache.getResource(movie);
        if (file == null || !file.exists()) {
            sessionListener.notifyError(ErrorCode.PLAYER_ERROR, 0, "movie of " + adContext.ad + " is not cached");
            return;
        }
        sdkComponents.adViewUpdateTimer.addAdView(this);
        sdkComponents.lifecycleObserverManager.addObserver(lifecycleObserver);
        playback.open(file);
    }

    /** Plays the movie again from the start. */
    public void replay() {
        // The order matters: completed is cleared and onRemove(0) triggers onReplayed before the
        // seek back to 0 and the restart of playback and the movie view.
        completed = false;
        onRemove(0);
        playback.seekTo(0);
        playback.play();
        movieViewController.showMovie();
    }

    public void release() {
        playback.release();
    }

    @Override
    public void refresh() {
        // Ticks that arrive before playback starts or after it ends do nothing. Each tick while
        // playing passes the current position to the handler, then updates the countdown.
        if (playback.isPlaying()) {
            sessionListener.onPlaybackProgress(playback.getCurrentPosition());
            updateCountdown();
        }
    }

    /** Called on every tick while playing; the views that show time override it. */
    public void updateCountdown() {
    }

    public void onShow(int position) {
        sessionListener.notifyShow(position);
    }

    public void onRemove(int position) {
        sessionListener.notifyRemove(position);
    }

    public void openLanding() {
        sessionListener.handleClick(playback.getCurrentPosition());
    }

    public void handleError(AdError error) {
        // This only forwards the error's description to ErrorReporter; the ad's state and listener
        // are left untouched.
        ErrorReporter.reportMessage(error.describe());
    }

    @Override
    public void onClick(View view) {
        // A tap before the movie ends is ignored. After it ends, a tap replays the movie and logs
        // the replay with its position.
        if (completed) {
            sessionListener.retry(playback.getCurrentPosition(), true);
        }
    }
}
