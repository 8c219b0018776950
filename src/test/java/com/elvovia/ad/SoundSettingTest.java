/*
 * Checks that sound is an SDK-wide default copied into each new ad. After the SDK is started
 * against the local ad server stub and its sound is turned off, a 300x250 ad loaded into an
 * activity starts muted, with its player at volume 0. Turning that ad's sound on raises only its
 * own player to volume 1, and the SDK-wide setting stays off.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elvovia.ad.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundSettingTest {
    @Test
    @SuppressWarnings("deprecation")
    public void everyNewAdStartsFromTheSdkWideSoundSetting() throws Exception {
        AdServerStub server = AdTestSupport.server();
        try {
            AdTestSupport.start(server);
            assertTrue(FiveAdImpl.Companion.isInitialized());
            FiveAd sdk = FiveAdImpl.Companion.getSingleton();
            assertTrue(sdk.isSoundEnabled());
            // The SDK setting is turned off before the ad is built, so the ad can only have taken
            // this value when it was created or loaded.
            sdk.enableSound(false);
            assertFalse(sdk.isSoundEnabled());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            FiveAdW300H250 ad = new FiveAdW300H250(activity, "w300h250-slot");
            root.addView(ad);
            ad.loadAd();
            AdTestSupport.handOverSurfaces(ad);
            AdOverlayView overlay = AdTestSupport.find(ad, AdOverlayView.class).get(0);
            assertFalse(ad.isSoundEnabled());
            assertEquals(0f, shadowOf(overlay.playback.mediaPlayer).getLeftVolume(), 0f);

            ad.enableSound(true);
            assertEquals(1f, shadowOf(overlay.playback.mediaPlayer).getLeftVolume(), 0f);
            assertFalse(sdk.isSoundEnabled());
        } finally {
            // Stopping in finally shuts the server down even when an assertion above fails.
            server.stop();
        }
    }
}
