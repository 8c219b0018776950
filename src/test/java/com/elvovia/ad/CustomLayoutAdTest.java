/*
 * Tests a custom layout ad shown in a 640x360 frame, with the stub's ads.json text edited per test
 * to add elements or conditions. load starts the SDK, loads the ad and hands its movie a surface.
 * layoutView and viewsByType then reach the drawn elements by type. The default clickable area,
 * 320x120 at the origin, covers 640x240 in the view, so the view draws the layout at twice its
 * size. The tests cover element placement, tap routing to clickable areas or the HTML element,
 * hit-test order, display conditions, padding and resizing.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovia.ad.internal.ad.custom_layout.DisplayCondition;
import com.elvovia.ad.internal.ad.custom_layout.ElementType;
import com.elvovia.ad.internal.ad.custom_layout.LayoutElement;
import com.elvovia.ad.internal.view.CarryOverView;
import com.elvovia.ad.internal.view.RemainingTimeView;
import com.elvovia.ad.internal.view.WebViewDialogFragment;
import com.elvovia.ad.stub.AdServerStub;
import com.elvovia.ad.stub.MeasurementSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomLayoutAdTest {
    private AdServerStub server;
    private Activity activity;
    private final AdTestSupport.Events events = new AdTestSupport.Events();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Replacements are pairs of old and new ads.json text. Each test must call load once, since it
     * sets the server that stopServer stops.
     */
    private FiveAdCustomLayout load(String... replacements) throws Exception {
        server = AdTestSupport.server(replacements);
        AdTestSupport.start(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FiveAdCustomLayout ad = new FiveAdCustomLayout(activity, "custom-slot");
        root.addView(ad, new FrameLayout.LayoutParams(640, 360));
        ad.setListener(events);
        ad.loadAd();
        AdTestSupport.handOverSurfaces(ad);
        return ad;
    }

    private static CustomLayoutView layoutView(FiveAdCustomLayout ad) {
        return AdTestSupport.find(ad, CustomLayoutView.class).get(0);
    }

    /**
     * When two elements share a type, only one of them is kept in the map.
     */
    private static Map<ElementType, View> viewsByType(CustomLayoutView view) {
        Map<ElementType, View> views = new HashMap<>();
        for (Map.Entry<LayoutElement, View> entry : view.viewsByItem.entrySet()) {
            views.put(entry.getKey().content.type, entry.getValue());
        }
        return views;
    }

    /**
     * Sends a down and an up at one point and instant, which click handling reads as a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawsEveryElementScaledAndClicksAndTheViewportSwitchElements() throws Exception {
        FiveAdCustomLayout ad = load();
        assertEquals(FiveAdState.LOADED, ad.getState());
        // Scaled to 320 px wide, the 16:9 layout is 180 px high.
        assertEquals(180, ad.getScaledHeight(320));
        CustomLayoutView view = layoutView(ad);
        // The layout state is itself the movie view, and it is drawn first, as checked below.
        LayoutState movie = (LayoutState) view.layoutState;
        assertTrue(movie.playback.isPlaying());
        assertEquals(640, movie.getLayoutParams().width);

        Map<ElementType, View> views = viewsByType(view);
        TextView text = (TextView) views.get(ElementType.TEXT);
        assertEquals("Summer\nsale", text.getText().toString());
        assertEquals(24f, text.getTextSize(), 0f);
        FrameLayout.LayoutParams textPlace = (FrameLayout.LayoutParams) text.getLayoutParams();
        assertEquals(Arrays.asList(20, 20, 240, 48),
                Arrays.asList(textPlace.leftMargin, textPlace.topMargin, textPlace.width, textPlace.height));
        assertTrue(views.get(ElementType.IMAGE) instanceof ImageView);
        assertTrue(views.get(ElementType.HTML) instanceof WebView);
        assertTrue(views.get(ElementType.CARRY_OVER) instanceof CarryOverView);
        assertTrue(views.get(ElementType.REMAINING_TIME) instanceof RemainingTimeView);
        assertEquals(1, ((FrameLayout) views.get(ElementType.ANIMATION)).getChildCount());
        assertSame(movie, view.getChildAt(0));
        // The image element is registered with the measurement session as an obstruction of
        // purpose OTHER.
        MeasurementSession.Obstruction obstruction = movie.adState.omidTracker.adSession.obstructions.get(0);
        assertEquals(Arrays.asList(views.get(ElementType.IMAGE), MeasurementSession.Purpose.OTHER),
                Arrays.asList(obstruction.view, obstruction.purpose));

        AdTestSupport.play(3000);
        // The 640 px wide ad is half on the 320 px wide screen.
        assertEquals(50, movie.getViewportPercent());
        HorizontalScrollView related = (HorizontalScrollView) viewsByType(view).get(ElementType.RELATED_IMAGES);
        // Every element is drawn, in zIndex order: the movie first, the related images last.
        assertEquals(8, view.getChildCount());
        // The last of the eight children, the related images, is drawn on top.
        assertSame(related, view.getChildAt(7));

        // A tap outside the clickable areas reaches the HTML element under it. Robolectric's WebView
        // takes no frame from its layout, so it is given the one the device gives it.
        View html = views.get(ElementType.HTML);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) html.getLayoutParams();
        html.setRight(place.leftMargin + place.width);
        html.setBottom(place.topMargin + place.height);
        html.setLeft(place.leftMargin);
        html.setTop(place.topMargin);
        // Records the action of each touch the page receives.
        final List<Integer> pageTouches = new ArrayList<>();
        html.setOnTouchListener((page, event) -> pageTouches.add(event.getActionMasked()));
        // (100, 280) lies below the clickable area's bottom edge at 240, so the whole tap goes to
        // the page.
        tap(view, 100, 280);
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), pageTouches);
        // (100, 100) is inside the clickable area, so the tap opens the landing page and fires
        // clicked.
        tap(view, 100, 100);
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG));
        assertEquals(Arrays.asList("loaded", "clicked"), events.events);

        // The box is fitted by height at 16:9: 400 * 640 / 360 = 711 px wide.
        ad.resize(1000, 400);
        assertEquals(Arrays.asList(711, 400), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height));
    }

    @Test
    public void hitTestTakesTheHighestVisibleAreaEdgesIncluded() throws Exception {
        // Adds two 50x50 areas at (100, 50), that is 200..300 by 100..200 in the view. One is at
        // zIndex 2, and one at zIndex 5 shows only from a viewport of 50.
        FiveAdCustomLayout ad = load("\"clickableAreas\": [{\"left\": 0, \"top\": 0, \"width\": 320, \"height\": 120, \"zIndex\": 0}]",
                "\"clickableAreas\": [{\"left\": 0, \"top\": 0, \"width\": 320, \"height\": 120, \"zIndex\": 0},"
                        + " {\"left\": 100, \"top\": 50, \"width\": 50, \"height\": 50, \"zIndex\": 2},"
                        + " {\"left\": 100, \"top\": 50, \"width\": 50, \"height\": 50, \"zIndex\": 5,"
                        + " \"condition\": {\"rangeCondition\": {\"type\": \"VIEWPORT_RANGE\", \"min\": 50}}}]");
        CustomLayoutView view = layoutView(ad);
        // At viewport 40, the zIndex 5 area is hidden, so the corner (300, 200) hits the zIndex 2
        // area, with edges counting.
        assertSame(view.customLayout.clickableAreas.get(1), view.findHitItem(40, view.customLayout.clickableAreas, 300, 200));
        // At viewport 60, both small areas cover (200, 100), and the higher zIndex 5 area wins.
        assertSame(view.customLayout.clickableAreas.get(2), view.findHitItem(60, view.customLayout.clickableAreas, 200, 100));
        // (640, 240) is the far corner of the base area and still hits it, while one pixel lower
        // hits nothing.
        assertSame(view.customLayout.clickableAreas.get(0), view.findHitItem(100, view.customLayout.clickableAreas, 640, 240));
        assertNull(view.findHitItem(100, view.customLayout.clickableAreas, 640, 241));
    }

    private static DisplayCondition condition(String json) throws Exception {
        return new DisplayCondition(new JSONObject(json));
    }

    /** Whether the element of the type is drawn in the view. */
    private static boolean shows(CustomLayoutView view, ElementType type) {
        View element = viewsByType(view).get(type);
        // The element must exist and be attached directly to the layout view.
        return element != null && element.getParent() == view;
    }

    @Test
    public void conditionsCheckRangeRelatedImagesAndRealityAndPaddedTextWraps() throws Exception {
        // Gives the text padding 8. The obstructing image gets a REAL condition, and the element
        // at zIndex 4 gets a NOT_REAL one; the asserts below show it is the animation.
        FiveAdCustomLayout ad = load("\"isBold\": true,", "\"isBold\": true, \"padding\": 8,",
                "\"obstructionType\": \"OTHER\",", "\"obstructionType\": \"OTHER\", \"condition\": {\"realityCondition\": \"REAL\"},",
                "{\"zIndex\": 4,", "{\"zIndex\": 4, \"condition\": {\"realityCondition\": \"NOT_REAL\"},");
        CustomLayoutView view = layoutView(ad);
        // With the viewport unchanged, the movie's end and its replay (a tap on it) switch the
        // elements that have a reality condition.
        AdTestSupport.play(1000);
        AdTestSupport.play(AdTestSupport.MOVIE_MS);
        // Once the movie has ended, the REAL image is removed and the NOT_REAL animation is drawn.
        assertEquals(Arrays.asList(false, true), Arrays.asList(shows(view, ElementType.IMAGE), shows(view, ElementType.ANIMATION)));
        // A tap below the clickable area restarts the ended movie, which switches the two elements
        // back and fires replayed.
        tap(view, 400, 270);
        AdTestSupport.play(1000);
        assertEquals(Arrays.asList(true, false), Arrays.asList(shows(view, ElementType.IMAGE), shows(view, ElementType.ANIMATION)));
        assertEquals(Arrays.asList("loaded", "viewThrough", "replayed"), events.events);

        DisplayCondition range = condition("{'rangeCondition': {'type': 'VIEWPORT_RANGE', 'min': 50, 'max': 100}}");
        // min is inclusive and max exclusive: 49 fails, 50 and 99 pass, and 100 fails.
        assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(view.matchesCondition(49, range),
                view.matchesCondition(50, range), view.matchesCondition(99, range), view.matchesCondition(100, range)));
        // With neither bound given, a viewport of 100 does not match.
        assertFalse(view.matchesCondition(100, condition("{'rangeCondition': {'type': 'VIEWPORT_RANGE'}}")));
        // This ad has related images, so WITH matches and WITHOUT does not.
        assertTrue(view.matchesCondition(0, condition("{'rangeCondition': {'type': 'WITH_RELATED_IMAGES'}}")));
        assertFalse(view.matchesCondition(0, condition("{'rangeCondition': {'type': 'WITHOUT_RELATED_IMAGES'}}")));
        // The MIN variant fails even at 90, as the ad has related images.
        assertFalse(view.matchesCondition(90,
                condition("{'rangeCondition': {'type': 'VIEWPORT_MIN_WITHOUT_RELATED_IMAGES', 'min': 10}}")));
        // The movie plays again after the replay, so REAL matches.
        assertTrue(view.matchesCondition(0, condition("{'realityCondition': 'REAL'}")));
        assertFalse(view.matchesCondition(0, condition("{'realityCondition': 'NOT_REAL'}")));

        TextView text = (TextView) viewsByType(view).get(ElementType.TEXT);
        // With padding, the text wraps its content instead of taking a fixed width.
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
        // Padding 8 drawn at twice the layout's size gives 16 px.
        assertEquals(16, text.getPaddingLeft());
    }
}
