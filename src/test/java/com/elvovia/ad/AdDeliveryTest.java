/*
 * Checks delivery end to end against a stub ad server. The first test covers the SDK's start
 * fetching three ads with their files. It then removes one slot's ad and its files, while a file
 * the custom layout ad also uses stays. The second test covers a fetch that fails with no server
 * listening being retried once a connectivity broadcast reports a network.
 */
package com.elvovia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;
import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.ad.SlotKey;
import com.elvovia.ad.stub.AdServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AdDeliveryTest {
    private AdServerStub server;

    /**
     * The retry test creates the stub only partway through, so it may still be null here.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startDeliversAdsWithTheirFilesAndRemoveByKeyDropsASlotKeepingSharedFiles() throws Exception {
        server = new AdServerStub(new File("stubs/ads"), 0);
        Context context = RuntimeEnvironment.getApplication();
        SdkProvider.initialize(context, new AdConfig("app", server.baseUrl()));
        // Polls until the cache holds the stub's three ads before their files are read.
        SdkComponents components = AdTestSupport.waitForAds(3);
        Ad bounce = components.cacheStore.get().adSet.ads.get(0);
        LocalFile movie = components.resourceCache.getResource(bounce.movie);
        assertTrue(movie.exists());
        // The bounce strip's image is the custom layout's image element too.
        ImageResource strip = Ad.findSlotConfig(bounce, "bounce-slot").bounceConfig.image;
        LocalFile sharedStrip = components.resourceCache.getResource(strip);
        // The delivered ad carries an expiry later than now.
        assertTrue(components.cacheStore.get().adSet.expirations.get(bounce.key) > System.currentTimeMillis());

        // Removing by slot key drops the bounce ad, leaving two of the three.
        components.adRemover.removeByKey(new SlotKey("bounce-slot", FiveAdFormat.BOUNCE));
        assertEquals(2, components.cacheStore.get().adSet.ads.size());
        for (Ad ad : components.cacheStore.get().adSet.ads) {
            assertFalse(ad.key.equals(bounce.key));
        }
        // Its movie file is deleted, and its poster no longer resolves to a local file.
        assertFalse(movie.exists());
        assertNull(components.resourceCache.getResource(bounce.poster));
        // The strip file the other ad shares survives and still maps to the same local file.
        assertTrue(sharedStrip.exists());
        assertEquals(sharedStrip, components.resourceCache.getResource(strip));
    }

    @Test
    public void failedDeliveryIsRetriedWhenTheNetworkReturns() throws Exception {
        // Opening and then closing a socket gives a free port with nothing listening, so the SDK's
        // first fetch fails.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Context context = RuntimeEnvironment.getApplication();
        SdkProvider.initialize(context, new AdConfig("app", "http://localhost:" + port + "/"));
        final CountDownLatch failed = new CountDownLatch(1);
        // The marker is queued on the SDK's task runner after its start work. Waiting for it lets
        // the failed fetch finish before the cache is checked, given that the runner takes tasks
        // in turn.
        SdkProvider.getInstance().components.taskRunner.execute(failed::countDown);
        failed.await();
        assertEquals(0, SdkProvider.getInstance().components.cacheStore.get().adSet.ads.size());

        // The stub now listens on the port the SDK was given.
        server = new AdServerStub(new File("stubs/ads"), port);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric then reports a connected Wi-Fi network to anything that checks on the
        // broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper delivers the broadcast. The retry it triggers must then bring
        // all three ads.
        shadowOf(context.getMainLooper()).idle();
        AdTestSupport.waitForAds(3);
    }
}
