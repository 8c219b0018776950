/*
 * Layers the movie's view, a screenshot image and a loading spinner in the ad container, and
 * switches between them. Every view change is posted to a Handler on the main looper, so updates
 * requested from any thread run on the main thread in the order they were posted. showMovie hides
 * the overlays and keeps the screen on. freezeLastFrame lets the screen sleep and covers the movie
 * with a bitmap of its current frame.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvovia.ad.AdSession;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad.ImageResource;
import com.elvovia.ad.internal.cache.ImageCache;
import com.elvovia.ad.internal.movie.MoviePlayer;
import com.elvovia.ad.internal.util.Result;

public class MovieViewController {

    /**
     * Marker type with no methods. takeScreenshot casts the callback to AdSession, so the object
     * passed in must be one.
     */
    public interface MovieEventListener {};

    @NonNull
    public final MovieEventListener callback;
    @NonNull
    public final MoviePlayer movie;

    @NonNull
    public final Handler handler;

    @NonNull
    public final ViewGroup movieContainer;
    @NonNull
    public final ViewGroup adContainer;

    @NonNull
    public final ImageView screenshotView;
    @NonNull
    public final LoadingView frame;

    public MovieViewController(
            @NonNull Context context,
            @NonNull MovieEventListener callback,
            @NonNull ViewGroup videoContainer,
            @NonNull ViewGroup adContainer,
            @NonNull ImageCache imageCache,
            @Nullable ImageResource poster,
            @NonNull MoviePlayer movie) {
        this.callback = callback;
        this.movieContainer = videoContainer;
        this.adContainer = adContainer;
        this.movie = movie;

        // Runnables posted here run on the UI thread, whichever thread built the controller.
        this.handler = new Handler(Looper.getMainLooper());

        screenshotView = new ImageView(context);
        screenshotView.setVisibility(View.GONE);
        frame = new LoadingView(context);
        frame.setVisibility(View.GONE);

        // The views are added in this order, so later children draw over earlier ones: poster at
        // the bottom, then the movie, then the screenshot, with the spinner on top.
        if (poster != null) {
            addViewOnMainThread(imageCache.createImageView(context, poster));
        }
        addViewOnMainThread(this.movie.getView());
        addViewOnMainThread(screenshotView);
        addViewOnMainThread(frame);
    }

    public void showMovie() {
        this.handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        movieContainer.setKeepScreenOn(true);
                        frame.setVisibility(View.GONE);
                        screenshotView.setVisibility(View.GONE);
                    }
                }
        );
    }

    public void freezeLastFrame() {
        this.handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        disableKeepScreenOn(MovieViewController.this);
                        takeScreenshot(MovieViewController.this);
                    }
                }
        );
    }

    public static void disableKeepScreenOn(MovieViewController controller) {
        controller.movieContainer.setKeepScreenOn(false);
    }

    /**
     * Captures the TextureView at its current size into an RGB_565 bitmap and shows it in
     * screenshotView. Each failure becomes its own ErrorCode: OutOfMemoryError, any other
     * exception, or a null bitmap. For example, a zero width before layout makes createBitmap
     * throw IllegalArgumentException, which becomes the other-exception code.
     */
    public static void takeScreenshot(
            MovieViewController controller) {
        MoviePlayer movie = controller.movie;
        Result<Bitmap> screenshotResult = null;
        Bitmap bitmap = null;
        try {
            Bitmap buffer = Bitmap.createBitmap(movie.textureView.getWidth(), movie.textureView.getHeight(), Bitmap.Config.RGB_565);
            bitmap = movie.textureView.getBitmap(buffer);
        } catch (OutOfMemoryError e) {
            screenshotResult = Result.failure(new AdError(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY,
                    null, e, null));
        } catch (Exception e) {
            screenshotResult = Result.failure(new AdError(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION,
                    null, e, null));
        }
        // only reached without a result when the capture itself did not throw
        if (screenshotResult == null) {
            if (bitmap == null) {
                screenshotResult = Result.failure(new AdError(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE));
            } else {
                screenshotResult = Result.success(bitmap);
            }
        }
        // On failure the error goes to the session, and the screenshot view is left as it was.
        if (!screenshotResult.isSuccess) {
            ((AdSession) controller.callback).handleError(screenshotResult.error);
            return;
        }
        controller.screenshotView.setImageBitmap(screenshotResult.value);
        controller.screenshotView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts even when already on the main thread, so the view is attached only after the current
     * message finishes.
     */
    public final void addViewOnMainThread(@NonNull final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adContainer.addView(view);
            }
        });
    }
}
