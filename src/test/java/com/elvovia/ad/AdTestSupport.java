package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.stub.AdServerStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a test does as the app and the device: start the SDK, feed the movies, let time pass. */
final class AdTestSupport {
    static final int MOVIE_MS = 10000;

    /** Serves stubs/ads, with ads.json's text edited by the replacements (pairs of old, new). */
    static AdServerStub server(String... replacements) throws Exception {
        File folder = Files.createTempDirectory("ads").toFile();
        for (File file : new File("stubs/ads").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        File json = new File(folder, "ads.json");
        String text = new String(Files.readAllBytes(json.toPath()), "UTF-8");
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(json.toPath(), text.getBytes("UTF-8"));
        return new AdServerStub(folder, 0);
    }

    /** Starts the SDK against the server, waits for its ads, and registers each movie with the device. */
    static SdkComponents start(AdServerStub server) throws InterruptedException {
        SdkProvider.initialize(RuntimeEnvironment.getApplication(), new AdConfig("app", server.baseUrl()));
        SdkComponents components = waitForAds(3);
        // The SDK joins the process lifecycle on the main thread, as an app's start lets it.
        idle();
        for (Ad ad : components.cacheStore.get().adSet.ads) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(components.resourceCache.getResource(ad.movie).getPath()),
                    new ShadowMediaPlayer.MediaInfo(MOVIE_MS, 0));
        }
        return components;
    }

    static SdkComponents waitForAds(int count) throws InterruptedException {
        SdkComponents components = SdkProvider.getInstance().components;
        for (int i = 0; i < 200 && components.cacheStore.get().adSet.ads.size() != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, components.cacheStore.get().adSet.ads.size());
        return components;
    }

    /** Hands every movie view under root its surface, as the device does once it is drawn. */
    static void handOverSurfaces(View root) {
        idle();
        for (TextureView view : find(root, TextureView.class)) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        }
        idle();
    }

    /** Lets ms of playback pass, then one update timer tick reach the main thread. */
    static void play(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(450);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Records the listener's events in order. */
    static class Events implements FiveAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded(FiveAdInterface ad) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(FiveAdInterface ad, ErrorCode errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onAdClicked(FiveAdInterface ad) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(FiveAdInterface ad) {
            events.add("closed");
        }

        @Override
        public void onAdViewThrough(FiveAdInterface ad) {
            events.add("viewThrough");
        }

        @Override
        public void onAdReplayed(FiveAdInterface ad) {
            events.add("replayed");
        }
    }
}
