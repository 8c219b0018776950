/*
 * Builds a demo screen that starts the ad SDK, then places three ad formats into a scrolling
 * column when the user asks. onCreate must finish first: it initializes the SDK and builds the
 * page, and the ads later attach to that page. Each ad gets its own Printer, so its listener
 * events reach standard output tagged with the ad's name.
 */
package com.elvovia.ad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovia.ad.AdConfig;
import com.elvovia.ad.FiveAdBounce;
import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdListener;
import com.elvovia.ad.FiveAdW300H250;
import com.elvovia.ad.SdkProvider;

/**
 * The host app's part: starts the SDK with the ad server's URL (extra SERVER_URL, by default the
 * stand-in on localhost:8080), and on "Load ads" shows a bounce ad over a scrolling page, a 300x250
 * ad and a custom-layout ad in it, each with a listener that prints what it hears.
 */
public class ExampleActivity extends Activity {
    /**
     * Intent extra key that ExampleRun fills with the base URL of the server it started.
     */
    public static final String SERVER_URL = "server_url";

    public FrameLayout root;
    public ScrollView page;
    public LinearLayout column;
    public Button loadButton;
    public FiveAdBounce bounce;
    public FiveAdW300H250 w300h250;
    public FiveAdCustomLayout customLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String server = getIntent().getStringExtra(SERVER_URL);
        // The SDK is initialized before any ad view exists; with no extra, the fixed localhost URL
        // is used, and AdConfig appends a slash if one is missing.
        SdkProvider.initialize(this, new AdConfig("example-app", server != null ? server : "http://localhost:8080/"));

        root = new FrameLayout(this);
        page = new ScrollView(this);
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        loadButton = new Button(this);
        loadButton.setText("Load ads");
        loadButton.setOnClickListener(view -> loadAds());
        column.addView(loadButton);
        // Twenty 80-pixel paragraphs give the page content to scroll, so the bounce ad has scroll
        // movement to react to.
        for (int i = 1; i <= 20; i++) {
            TextView line = new TextView(this);
            line.setText("Article paragraph " + i);
            line.setHeight(80);
            column.addView(line);
        }
        page.addView(column);
        root.addView(page);
        setContentView(root);
    }

    private void loadAds() {
        bounce = new FiveAdBounce(this, "bounce-slot");
        bounce.setListener(new Printer("bounce"));
        bounce.loadAd();
        // The listener is set and loading starts before the bounce ad is tied to the page, so no
        // load event is missed.
        bounce.setTargetView(page);
        // Every scroll offset change of the page is forwarded unchanged to the bounce ad.
        page.setOnScrollChangeListener((view, x, y, oldX, oldY) -> bounce.onScrollChanged(x, y, oldX, oldY));

        w300h250 = new FiveAdW300H250(this, "w300h250-slot");
        // Index 2 follows the button and paragraph 1, so the ad sits between paragraphs 1 and 2.
        column.addView(w300h250, 2);
        w300h250.setListener(new Printer("300x250"));
        w300h250.loadAd();

        customLayout = new FiveAdCustomLayout(this, "custom-slot");
        // Because the 300x250 ad already occupies index 2, index 4 now lands between paragraphs 2
        // and 3.
        column.addView(customLayout, 4);
        customLayout.setListener(new Printer("custom layout"));
        customLayout.loadAd();
        customLayout.resize(320, 320);
    }

    /** Prints each event an ad's listener hears. */
    static class Printer implements FiveAdListener {
        /**
         * Prefixes every printed line, so the output of the three ads can be told apart when it
         * interleaves.
         */
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        private void print(String event) {
            System.out.println("[" + name + "] " + event);
        }

        @Override
        public void onAdLoaded(FiveAdInterface ad) {
            print("loaded: " + ad.getAdParameter() + ", " + ad.getState());
        }

        @Override
        public void onAdLoadError(FiveAdInterface ad, ErrorCode errorCode) {
            print("load error: " + errorCode);
        }

        @Override
        public void onAdClicked(FiveAdInterface ad) {
            print("clicked");
        }

        @Override
        public void onAdClosed(FiveAdInterface ad) {
            print("closed");
        }

        @Override
        public void onAdViewThrough(FiveAdInterface ad) {
            print("played to the end");
        }

        @Override
        public void onAdReplayed(FiveAdInterface ad) {
            print("replayed");
        }
    }
}
