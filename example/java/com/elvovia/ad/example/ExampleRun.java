package com.elvovia.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvovia.ad.stub.AdServerStub;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example app with Robolectric as its Android device. It starts the stand-in ad server,
 * the manifest's provider as the process starts, and the example activity; as the device, it
 * registers each movie file's media info once the SDK has downloaded it and hands each movie view
 * its surface; as the user, it loads the ads, scrolls, watches and clicks. The app prints what its
 * listeners hear; this prints the views of each ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final int MOVIE_MS = 10000;

    @Test
    public void run() throws Exception {
        AdServerStub server = new AdServerStub(new File("stubs/ads"), 0);
        try {
            Robolectric.setupContentProvider(ProcessLifecycleOwner.Initializer.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                    .putExtra(ExampleActivity.SERVER_URL, server.baseUrl());
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
            registerMovies(activity.getCacheDir(), 3);

            activity.loadButton.performClick();
            activity.page.scrollTo(0, 10);
            idle();
            for (TextureView view : find(activity.getWindow().getDecorView(), TextureView.class)) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
            }
            play(4000);
            View customLayout = activity.customLayout;
            long now = SystemClock.uptimeMillis();
            customLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            customLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
            play(MOVIE_MS);
            for (ImageView strip : find(activity.root.getChildAt(1), ImageView.class)) {
                if (strip.hasOnClickListeners()) {
                    strip.performClick();
                }
            }
            for (View clickArea : find(activity.w300h250, View.class)) {
                if (clickArea.getClass() == View.class) {
                    clickArea.performClick();
                }
            }
            idle();
            print("bounce", activity.root.getChildAt(1), "");
            print("300x250", activity.w300h250, "");
            print("custom layout", activity.customLayout, "");
        } finally {
            server.stop();
        }
    }

    /** Waits for the SDK to download the movies, then tells the device each one's length. */
    private static void registerMovies(File cacheDir, int count) throws InterruptedException {
        List<File> movies = new ArrayList<>();
        for (int i = 0; i < 200 && movies.size() < count; i++) {
            Thread.sleep(50);
            movies.clear();
            collectMovies(cacheDir, movies);
        }
        for (File movie : movies) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getPath()), new ShadowMediaPlayer.MediaInfo(MOVIE_MS, 0));
        }
    }

    private static void collectMovies(File folder, List<File> movies) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collectMovies(files[i], movies);
            } else if (files[i].getName().endsWith(".mp4")) {
                movies.add(files[i]);
            }
        }
    }

    /** Lets ms of playback pass, then one update tick of the SDK reach the main thread. */
    private static void play(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(450);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static void print(String name, View view, String indent) {
        if (indent.isEmpty()) {
            System.out.println("[" + name + "] views on screen:");
        }
        System.out.println("  " + indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(name, ((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
