/*
 * Drives a bounce ad in a Robolectric activity whose content is a frame holding a scroll view as
 * the target. The bounce layout appears as the frame's second child, after the target. The tests
 * cover loading, layout size, sound, the final strip and landing page, and replay. They also cover
 * showing and hiding by scroll position, a slot with no ad, and a fixed width. With Robolectric's
 * default density of 1, dp and px are equal here.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elvovia.ad.internal.view.WebViewDialogFragment;
import com.elvovia.ad.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BounceAdTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout root;
    private ScrollView target;
    private final AdTestSupport.Events events = new AdTestSupport.Events();

    /**
     * Each test gets a fresh stub server, a started SDK and a new activity.
     */
    @Before
    public void startSdk() throws Exception {
        server = AdTestSupport.server();
        AdTestSupport.start(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        target = new ScrollView(activity);
        root.addView(target, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FiveAdBounce loadBounce(String slotId) {
        // The first number, 0 here, leaves the width to the SDK. aFixedSizeIsTheBaseWidthInPixels
        // passes 200 instead.
        FiveAdBounce bounce = new FiveAdBounce(activity, slotId, 0, 0, 100);
        bounce.setListener(events);
        bounce.loadAd();
        // The target's visibility also counts: an invisible target hides the layout, as the scroll
        // test shows.
        bounce.setTargetView(target);
        return bounce;
    }

    @Test
    public void bouncePlaysSlidesShowsTheFinalStripAndOpensTheLandingPage() throws Exception {
        FiveAdBounce bounce = loadBounce("bounce-slot");
        assertEquals(FiveAdState.LOADED, bounce.getState());
        assertEquals("bounce-param", bounce.getAdParameter());
        assertEquals(CreativeType.MOVIE, bounce.getCreativeType());

        // A scroll at the top shows the layout.
        bounce.onScrollChanged(0, 0, 0, 0);
        FrameLayout bounceLayout = (FrameLayout) root.getChildAt(1);
        assertEquals(View.VISIBLE, bounceLayout.getVisibility());
        FrameLayout container = (FrameLayout) bounceLayout.getChildAt(0);
        // The movie plays only once its texture view has a surface.
        AdTestSupport.handOverSurfaces(root);
        MovieView movie = (MovieView) container.getChildAt(0);
        assertTrue(movie.playback.isPlaying());
        // A 640x360 movie lays out at 320 dp, here 320x180 px, with its 60 px strip below.
        assertEquals(320, container.getLayoutParams().width);
        // 240 = 180 px of movie + 60 px of strip.
        assertEquals(240, container.getLayoutParams().height);
        assertEquals(2, container.getChildCount());

        // Sound off sets the player volume to 0, and sound on sets it back to 1.
        bounce.enableSound(false);
        assertEquals(0f, shadowOf(movie.playback.mediaPlayer).getLeftVolume(), 0f);
        bounce.enableSound(true);
        assertEquals(1f, shadowOf(movie.playback.mediaPlayer).getLeftVolume(), 0f);

        AdTestSupport.play(4000);
        // After four seconds, a third child, the final strip, is added.
        assertEquals(3, container.getChildCount());
        FrameLayout finalStrip = (FrameLayout) container.getChildAt(2);

        // Playing past the 10 s movie ends it, which fires viewThrough.
        AdTestSupport.play(AdTestSupport.MOVIE_MS);
        ((ImageView) finalStrip.getChildAt(0)).performClick();
        // Fragment transactions commit later, so they are executed before the landing page dialog
        // is looked up by tag.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG));

        // A tap on the ended movie replays it, which removes the final strip and fires replayed.
        movie.performClick();
        assertNull(finalStrip.getParent());
        assertEquals(Arrays.asList("loaded", "viewThrough", "clicked", "replayed"), events.events);

        // Scrolled 200 px away, the layout goes to GONE, and destroy detaches it from root.
        bounce.onScrollChanged(0, 200, 0, 0);
        assertEquals(View.GONE, bounceLayout.getVisibility());
        bounce.destroy();
        assertNull(bounceLayout.getParent());
    }

    /**
     * The layout first shows at 100. At 130, 30 px away, it stays visible, and at 131 it hides.
     * Once hidden, 101 does not bring it back, but a return to 100 does.
     */
    @Test
    public void scrollKeepsTheLayoutWithinThirtyDpOnceShown() {
        FiveAdBounce bounce = loadBounce("bounce-slot");
        bounce.onScrollChanged(0, 100, 0, 0);
        View bounceLayout = root.getChildAt(1);
        assertEquals(View.VISIBLE, bounceLayout.getVisibility());
        bounce.onScrollChanged(0, 130, 0, 0);
        assertEquals(View.VISIBLE, bounceLayout.getVisibility());
        bounce.onScrollChanged(0, 131, 0, 0);
        assertEquals(View.GONE, bounceLayout.getVisibility());
        bounce.onScrollChanged(0, 101, 0, 0);
        assertEquals(View.GONE, bounceLayout.getVisibility());
        bounce.onScrollChanged(0, 100, 0, 0);
        assertEquals(View.VISIBLE, bounceLayout.getVisibility());

        // An invisible target hides the layout even at the position where it shows.
        target.setVisibility(View.INVISIBLE);
        bounce.onScrollChanged(0, 100, 0, 0);
        assertEquals(View.GONE, bounceLayout.getVisibility());
    }

    /**
     * An unknown slot loads to ERROR with a NO_AD event. Scrolling then adds no layout, so root
     * keeps only the target.
     */
    @Test
    public void aSlotWithoutAnAdIsAnErrorAndStaysHidden() {
        FiveAdBounce bounce = loadBounce("no-such-slot");
        assertEquals(FiveAdState.ERROR, bounce.getState());
        assertEquals(Arrays.asList("error NO_AD"), events.events);
        bounce.onScrollChanged(0, 0, 0, 0);
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void aFixedSizeIsTheBaseWidthInPixels() {
        FiveAdBounce bounce = new FiveAdBounce(activity, "bounce-slot", 200, 0, 100);
        bounce.loadAd();
        bounce.setTargetView(target);
        bounce.onScrollChanged(0, 0, 0, 0);
        // The 640x360 movie is 112 px high at 200 px wide, with (20 + 100) * 112 / 360 px of strip.
        View container = ((FrameLayout) root.getChildAt(1)).getChildAt(0);
        // 200 * 360 / 640 = 112 px of movie and 120 * 112 / 360 = 37 px of strip, each cut to an
        // integer: 112 + 37 = 149.
        assertEquals(Arrays.asList(200, 149), Arrays.asList(container.getLayoutParams().width, container.getLayoutParams().height));
    }
}
