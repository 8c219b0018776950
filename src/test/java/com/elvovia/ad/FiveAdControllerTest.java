/*
 * Tests FiveAdController's choice of a cached ad. Ads come from a snapshot that cache() builds by
 * hand. The tests check filtering by slot, format and expiry, and the async load's callback on the
 * main looper. They also check the error when no ad matches and the bounce format's need for a
 * landscape movie, with two of its base metrics.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.widget.FrameLayout;

import com.elvovia.ad.internal.CachedAdSet;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdKey;
import com.elvovia.ad.internal.ad.MovieSize;
import com.elvovia.ad.internal.cache.CacheSnapshot;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FiveAdControllerTest {
    private SdkComponents components;
    private final List<SelectedAd> selected = new ArrayList<>();

    @Before
    public void startSdk() {
        SdkProvider.initialize(RuntimeEnvironment.getApplication(), new AdConfig("app", "http://localhost:9/"));
        components = SdkProvider.getInstance().components;
    }

    /**
     * Builds an ad for the slot "slot", with the given format and movie size type and an empty
     * bounce config.
     */
    private static Ad ad(String key, String format, String sizeType) throws Exception {
        return new Ad(new JSONObject("{'key': '" + key + "', 'slotKeys': [{'slotId': 'slot', 'format': '" + format
                + "'}], 'movieSize': {'type': '" + sizeType + "'}, 'slotConfigs': [{'slotId': 'slot', 'bounceConfig': {}}]}"));
    }

    /** Caches the ads, each expiring at the given offset (ms) from now. */
    private void cache(final List<Ad> ads, long... expiresIn) {
        // Offsets are matched to ads by index, so there must be at least as many. A negative
        // offset makes the ad already expired.
        final HashMap<AdKey, Long> expirations = new HashMap<>();
        for (int i = 0; i < ads.size(); i++) {
            expirations.put(ads.get(i).key, System.currentTimeMillis() + expiresIn[i]);
        }
        // Replaces the cached ad set, keeping the snapshot's media config and stamping the current
        // time.
        components.cacheStore.update(snapshot -> new CacheSnapshot(new CachedAdSet(ads, expirations, null),
                snapshot.mediaConfig, System.currentTimeMillis()));
    }

    private FiveAdController controller(FiveAdFormat format) {
        return new FiveAdController(RuntimeEnvironment.getApplication(), components, "slot", format,
                new FrameLayout(RuntimeEnvironment.getApplication()), components.viewabilityTracker,
                components.adRepository, components.eventLogger, components.httpClient, components.playerFactory,
                components.threadHandler);
    }

    @Test
    public void loadPicksTheFirstUnexpiredAdOfTheSlotAndFormat() throws Exception {
        Ad expired = ad("expired", "BOUNCE", "W640_H360");
        Ad otherFormat = ad("other", "W300_H250", "W640_H360");
        Ad chosen = ad("chosen", "BOUNCE", "W640_H360");
        // "expired" fails on time, with an offset of -1, and "other" fails on format. "chosen" is
        // the first ad left, ahead of "later".
        cache(Arrays.asList(expired, otherFormat, chosen, ad("later", "BOUNCE", "W640_H360")), -1, 60000, 60000, 60000);
        FiveAdController controller = controller(FiveAdFormat.BOUNCE);
        controller.loadAd(false, selected::add);
        assertSame(chosen, selected.get(0).ad);
        assertEquals(FiveAdState.LOADED, controller.getState());
    }

    @Test
    public void asyncLoadCallsBackOnTheMainThreadAndNoAdIsAnError() throws Exception {
        cache(Arrays.asList(ad("a", "BOUNCE", "W640_H360")), 60000);
        FiveAdController controller = controller(FiveAdFormat.BOUNCE);
        // On the async path, the state is LOADING until the main looper runs the callback.
        controller.loadAd(true, selected::add);
        assertEquals(FiveAdState.LOADING, controller.getState());
        CountDownLatch selectedOnTaskThread = new CountDownLatch(1);
        // Queued behind the selection, this marker's run means the selection is done while its
        // callback still waits on the main looper.
        components.taskRunner.execute(selectedOnTaskThread::countDown);
        selectedOnTaskThread.await();
        assertEquals(0, selected.size());
        AdTestSupport.idle();
        assertEquals(1, selected.size());

        // The cache holds only a BOUNCE ad, so a CUSTOM_LAYOUT load finds none.
        FiveAdController noAd = controller(FiveAdFormat.CUSTOM_LAYOUT);
        noAd.loadAd(false, selected::add);
        assertEquals(FiveAdState.ERROR, noAd.getState());
        assertNull(noAd.getSelectedAd());
    }

    @Test
    public void bounceLayoutNeedsALandscapeMovie() throws Exception {
        cache(Arrays.asList(ad("portrait", "BOUNCE", "W180_H320")), 60000);
        // The portrait W180_H320 movie makes loadAd throw rather than report an error state.
        FiveAdBounce portrait = new FiveAdBounce(RuntimeEnvironment.getApplication(), "slot");
        try {
            portrait.loadAd();
            fail("a portrait movie has no bounce layout");
        } catch (IllegalArgumentException expected) {
            assertEquals("MovieSize must be landscape", expected.getMessage());
        }
        assertEquals(50, FiveAdBounce.BounceLayoutMetrics.getBaseUnit(MovieSize.of(MovieSize.Type.W300_H250)));
        assertEquals(600, FiveAdBounce.BounceLayoutMetrics.getBaseMovieWidth(MovieSize.of(MovieSize.Type.W600_H500)));
    }
}
