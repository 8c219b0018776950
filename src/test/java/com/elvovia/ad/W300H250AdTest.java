/*
 * Drives a 300x250 ad through the whole SDK under Robolectric, against the local ad server stub.
 * The play helper starts the process lifecycle, an activity and the SDK, then puts the ad in a
 * FrameLayout, loads it and hands its views their surfaces. Each test then advances playback time
 * through AdTestSupport and inspects the overlay, the end cards, the landing page and the events
 * recorded by the shared listener. Variants of the sample ads come from text replacements passed
 * to the server, such as another end card type or another tap type and delay. The static layout
 * and HTML helpers are also tested directly, and stopServer stops any server after each test.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvovia.ad.internal.ad.format_config.HtmlFormatConfig;
import com.elvovia.ad.internal.ad.legacy_config.ButtonPosition;
import com.elvovia.ad.internal.view.ButtonBitmaps;
import com.elvovia.ad.internal.view.WebViewDialogFragment;
import com.elvovia.ad.internal.view.WebViewKeyListener;
import com.elvovia.ad.stub.AdServerStub;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class W300H250AdTest {
    /**
     * This is set by play or by a test itself, and stays null in tests that never start a server.
     */
    private AdServerStub server;
    private Activity activity;
    private ActivityController<Activity> activityController;
    /**
     * Records listener callbacks as names in order, such as loaded and clicked. JUnit builds a new
     * test object for each test method, so each test starts with an empty list.
     */
    private final AdTestSupport.Events events = new AdTestSupport.Events();

    @After
    public void stopServer() {
        // The button layout test never starts a server, so the field is null there.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the SDK with the sample ads edited by the replacements, and plays the 300x250 ad. */
    private FiveAdW300H250 play(String... replacements) throws Exception {
        // As the device at the process's start, then the SDK starts once an activity is resumed,
        // as from an activity's onCreate.
        Robolectric.setupContentProvider(ProcessLifecycleOwner.Initializer.class);
        // setup() takes the activity through create, start and resume and makes it visible. The
        // controller is kept so that tests can pause and resume the activity later.
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        // Tests pass replacements in pairs, the text to find and then the text to put. For
        // example, the IMAGE end card type is replaced by INSTALL_DIALOG.
        server = AdTestSupport.server(replacements);
        AdTestSupport.start(server);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FiveAdW300H250 ad = new FiveAdW300H250(activity, "w300h250-slot");
        root.addView(ad);
        // The listener is set before loadAd, so loaded is always the first recorded event.
        ad.setListener(events);
        ad.loadAd();
        AdTestSupport.handOverSurfaces(ad);
        return ad;
    }

    private static AdOverlayView overlay(FiveAdW300H250 ad) {
        return AdTestSupport.find(ad, AdOverlayView.class).get(0);
    }

    /** Presses and releases Back on the landing page: true when both events go on to its dialog, which then closes. */
    private static boolean backReachesTheDialog(WebView page) {
        // A fresh listener is built over the page for each press. onKey returning false means the
        // key event was not consumed and goes on to the dialog.
        WebViewKeyListener listener = new WebViewKeyListener(null, page);
        boolean down = listener.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean up = listener.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return !down && !up;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void playsWithItsOverlayThenTheImageEndCardClicksAndReplays() throws Exception {
        FiveAdW300H250 ad = play();
        assertEquals(FiveAdState.LOADED, ad.getState());
        // The xxhdpi qualifier gives 3 pixels per dp, so the ad's 300x250 dp become 900x750
        // pixels.
        assertEquals(900, ad.getLayoutParams().width);
        assertEquals(750, ad.getLayoutParams().height);
        AdOverlayView overlay = overlay(ad);
        // The movie is already playing right after load, before any time is advanced.
        assertTrue(overlay.playback.isPlaying());
        assertNotNull(ButtonBitmaps.overlayIcon);
        assertEquals(ButtonBitmaps.overlayIcon, ((BitmapDrawable) overlay.imageButton.getDrawable()).getBitmap());
        // The icon and the countdown stand above the movie, its screenshot and its loading frame.
        assertEquals(overlay.getChildCount() - 2, overlay.indexOfChild(overlay.imageButton));
        assertEquals(overlay.getChildCount() - 1, overlay.indexOfChild(overlay.countdownText));

        // Two seconds into the movie, a tap on the overlay opens the landing page as a
        // DialogFragment and records the first clicked event.
        AdTestSupport.play(2000);
        overlay.performClick();
        // Fragment transactions are committed asynchronously. Executing them now lets
        // findFragmentByTag see the dialog.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment landing = (DialogFragment) activity.getFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG);
        WebView page = AdTestSupport.find(landing.getDialog().getWindow().getDecorView(), WebView.class).get(0);
        for (String url : new String[] {"https://example.com/w300h250", "https://example.com/2", "https://example.com/3"}) {
            shadowOf(page).pushEntryToHistory(url);
        }
        // With three history entries, the first Back press is consumed and calls goBack once
        // (entry 3 to 2). The second goes from entry 2 to 1. Only the third finds no history left
        // and reaches the dialog.
        assertFalse(backReachesTheDialog(page));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(backReachesTheDialog(page));
        assertTrue(backReachesTheDialog(page));

        // Advancing by the whole movie length ends the movie and records viewThrough. The
        // controller then holds the image end card.
        AdTestSupport.play(AdTestSupport.MOVIE_MS);
        ImageAdView endCard = (ImageAdView) overlay.controller.containerView;
        // The end card's image is added to the overlay itself, not to a container of its own.
        assertEquals(overlay, endCard.imageView.getParent());
        // The click area of 400x100 at (100, 350) on a 600x500 creative, drawn 900x750.
        FrameLayout.LayoutParams click = (FrameLayout.LayoutParams) endCard.clickableView.getLayoutParams();
        // The scale is 900/600 = 1.5. So 400x100 becomes 600x150, and (100, 350) becomes (150,
        // 525).
        assertEquals(Arrays.asList(600, 150, 150, 525), Arrays.asList(click.width, click.height, click.leftMargin, click.topMargin));
        // Close and retry sit in the ad's top corners, though the display is wider.
        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) endCard.topRightView.getLayoutParams();
        FrameLayout.LayoutParams retry = (FrameLayout.LayoutParams) endCard.topLeftView.getLayoutParams();
        // The close button's right edge is at 900, the ad's right edge, not at the 1233-pixel edge
        // of the 411dp display.
        assertEquals(Arrays.asList(900, 0, 0, 0), Arrays.asList(close.leftMargin + close.width, close.topMargin, retry.leftMargin, retry.topMargin));
        endCard.clickableView.performClick();
        // After the click, the retry view is still a child of the ad, so it can be pressed next.
        assertEquals(ad, endCard.topLeftView.getParent());

        // Retry replays the ad: the image end card leaves the window, the overlay's icon is back,
        // and replayed is recorded.
        endCard.topLeftView.performClick();
        assertFalse(endCard.imageView.isAttachedToWindow());
        assertNotNull(overlay.imageButton.getParent());
        assertEquals(Arrays.asList("loaded", "clicked", "viewThrough", "clicked", "replayed"), events.events);
    }

    @Test
    public void installDialogEndCardReportsInstallAndCancel() throws Exception {
        FiveAdW300H250 ad = play("\"endCardType\": \"IMAGE\"", "\"endCardType\": \"INSTALL_DIALOG\"");
        AdOverlayView overlay = overlay(ad);
        // ASSERT makes the shadow player fail the test on any call made in a wrong state, such as
        // a call after release.
        shadowOf(overlay.playback.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Advancing past the movie's length brings up the install dialog end card.
        AdTestSupport.play(AdTestSupport.MOVIE_MS + 1000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdTestSupport.idle();
        // The install button starts an activity for the ad's URL, the same URL the landing page
        // test opens.
        assertEquals("https://example.com/w300h250", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AdTestSupport.idle();
        // The negative button closes the ad. The install click was recorded as clicked after
        // viewThrough, since the movie had already ended.
        assertEquals(FiveAdState.CLOSED, ad.getState());
        assertEquals(Arrays.asList("loaded", "viewThrough", "clicked", "closed"), events.events);
        // The closed session leaves its released player alone, as a device requires.
        overlay.refresh();
        // With ASSERT set, any call this pause made on the released player would fail the test.
        activityController.pause();
    }

    /** The URL of the n-th link (from 1) of the page. */
    private static String link(String html, int n) {
        // Splitting on href=' leaves the text before the first link at index 0, so index n starts
        // with the n-th link's URL, which is cut at the next quote. For example, "<a
        // href='x'>A</a><a href='y'>" gives link 2 = y. An n beyond the number of links throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = html.split("href='");
        return parts[n].substring(0, parts[n].indexOf('\''));
    }

    @Test
    public void htmlEndCardFillsItsMacrosAndItsLinksReachTheController() throws Exception {
        FiveAdW300H250 ad = play("\"endCardType\": \"IMAGE\"", "\"endCardType\": \"HTML\"");
        AdTestSupport.play(AdTestSupport.MOVIE_MS + 1000);
        WebView web = AdTestSupport.find(ad, WebView.class).get(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // With no {{ left, every macro in the template has been replaced.
        assertFalse(html.contains("{{"));
        // The image macro became a file URL, a local copy of the image.
        assertTrue(html.contains("<img src='file://"));
        // The page's links, as the user taps them: replay, then on the next end card the choice and back.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, 4)));
        assertFalse(web.isAttachedToWindow());
        assertTrue(overlay(ad).playback.isPlaying());
        AdTestSupport.play(AdTestSupport.MOVIE_MS + 1000);
        // The second end card is a new WebView, so it is looked up again. Its links are still
        // taken from the first page's html.
        web = AdTestSupport.find(ad, WebView.class).get(0);
        // Link 3 records clicked, and link 2 then closes the ad.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, 3));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, 2));
        assertEquals(FiveAdState.CLOSED, ad.getState());
        assertEquals(Arrays.asList("loaded", "viewThrough", "replayed", "viewThrough", "clicked", "closed"), events.events);
    }

    @Test
    public void aStallShowsTheLoadingFrameTheMoviePausesWithTheAppAndDrawsOnANewSurface() throws Exception {
        AdOverlayView overlay = overlay(play());
        // The shadow fires the player's info listener directly. Buffering start shows the loading
        // frame and the screenshot, and buffering end hides both again.
        shadowOf(overlay.playback.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        AdTestSupport.idle();
        assertEquals(View.VISIBLE, overlay.movieViewController.frame.getVisibility());
        assertEquals(View.VISIBLE, overlay.movieViewController.screenshotView.getVisibility());
        shadowOf(overlay.playback.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        AdTestSupport.idle();
        assertEquals(View.GONE, overlay.movieViewController.frame.getVisibility());
        assertEquals(View.GONE, overlay.movieViewController.screenshotView.getVisibility());

        // Pausing the only activity pauses the movie, and resuming it plays the movie again.
        activityController.pause();
        assertFalse(overlay.playback.isPlaying());
        activityController.resume();
        assertTrue(overlay.playback.isPlaying());

        // Detached and attached again, the movie view hands the player its new surface.
        Surface first = overlay.playback.surface;
        AdTestSupport.handOverSurfaces(overlay);
        assertNotSame(first, overlay.playback.surface);
    }

    @Test
    public void aTapActsOnlyAfterItsDelayAndByItsType() throws Exception {
        FiveAdW300H250 ad = play("\"type\": \"LANDING_PAGE\", \"enabledAfterMs\": 1000", "\"type\": \"SOUND_TOGGLE\", \"enabledAfterMs\": 3000");
        AdOverlayView overlay = overlay(ad);
        // In the edited ads, the tap is a sound toggle enabled only after 3000 ms. So this tap at
        // 1000 ms leaves the sound on.
        AdTestSupport.play(1000);
        overlay.performClick();
        assertTrue(ad.isSoundEnabled());
        // The time is now 3500 ms, past the 3000 ms delay, so each tap toggles the sound: first
        // off with volume 0, then on again.
        AdTestSupport.play(2500);
        overlay.performClick();
        assertFalse(ad.isSoundEnabled());
        assertEquals(0f, shadowOf(overlay.playback.mediaPlayer).getLeftVolume(), 0f);
        overlay.performClick();
        assertTrue(ad.isSoundEnabled());
    }

    @Test
    public void theCountdownShowsOnlyTheLastFiveSecondsRoundedUp() throws Exception {
        AdOverlayView overlay = overlay(play());
        // Times add up to 4000, 5800 and 9100 ms. For a 10-second movie, for example, 6000 ms left
        // shows nothing, 4200 ms rounds up to 5, and 900 ms rounds up to 1.
        AdTestSupport.play(4000);
        overlay.updateCountdown();
        assertEquals("", overlay.countdownText.getText().toString());
        AdTestSupport.play(1800);
        overlay.updateCountdown();
        assertEquals("5", overlay.countdownText.getText().toString());
        AdTestSupport.play(3300);
        overlay.updateCountdown();
        assertEquals("1", overlay.countdownText.getText().toString());
    }

    @Test
    public void buttonsArePlacedInTheirCornerAfterThoseAlreadyThere() {
        // Top right with one button already there: left = 1000 - 100 x 2 = 800, and the right
        // margin of 100 keeps the earlier button's place.
        FrameLayout.LayoutParams topRight = AdViewUtils.createButtonLayoutParams(ButtonPosition.TOP_RIGHT, 100, 1, 1000, 600);
        assertEquals(Arrays.asList(800, 0, 100, 100),
                Arrays.asList(topRight.leftMargin, topRight.topMargin, topRight.rightMargin, topRight.bottomMargin));
        FrameLayout.LayoutParams bottomLeft = AdViewUtils.createButtonLayoutParams(ButtonPosition.BOTTOM_LEFT, 100, 0, 1000, 600);
        // Bottom left as the first button: top = 600 - 100 = 500 and right = 1000 - 100 = 900.
        assertEquals(Arrays.asList(0, 500, 900, 0),
                Arrays.asList(bottomLeft.leftMargin, bottomLeft.topMargin, bottomLeft.rightMargin, bottomLeft.bottomMargin));
        FrameLayout.LayoutParams none = AdViewUtils.createButtonLayoutParams(ButtonPosition.NONE, 100, 0, 1000, 600);
        // NONE gives all-zero margins rather than a corner.
        assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(none.leftMargin, none.topMargin, none.rightMargin, none.bottomMargin));
    }

    @Test
    public void htmlKeepsPlaceholdersOfUncachedFilesAndReportsABadChoice() throws Exception {
        server = AdTestSupport.server();
        SdkComponents components = AdTestSupport.start(server);
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        // org.json accepts single-quoted strings. The template has three macros, and its one
        // resource, gone, is never cached.
        HtmlFormatConfig config = new HtmlFormatConfig(new JSONObject(
                "{'width': 320, 'html': '{{image}} {{resource:gone}} {{replay-url}}', 'resources': [{'name': 'gone', 'url': 'gone.png'}]}"),
                components.cacheStore.get().adSet.ads.get(0));
        WebAdView.loadHtml(web, components.resourceCache, config, config.resources.get(0), new WebAdView.AdActionListener() {
            public void onInstallClick() {
                heard.add("install");
            }

            public void onBackClick() {
                heard.add("back");
            }

            public void onReplayClick() {
                heard.add("replay");
            }

            public void onChoice(int index) {
                heard.add("choice " + index);
            }

            public void onError(Throwable t) {
                heard.add("error");
            }
        });
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("width=320px"));
        // {{image}} and {{resource:gone}} stay as written, since nothing is cached for them, while
        // {{replay-url}} becomes an https URL.
        assertTrue(html.contains("{{image}} {{resource:gone}} https://"));
        // Returning false for an ordinary https link leaves the WebView to load it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
        // Takes the replay URL, from the first https to </body>, and turns its replay into
        // choiceX, a choice with no valid number.
        String badChoice = html.substring(html.indexOf("https://"), html.indexOf("</body>")).replace("replay", "choiceX");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, badChoice);
        // The bad choice reports an error first and then still calls onChoice with -1.
        assertEquals(Arrays.asList("error", "choice -1"), heard);
    }
}
