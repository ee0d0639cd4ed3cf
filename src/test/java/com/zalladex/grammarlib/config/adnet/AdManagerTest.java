/*
 * Checks that AdManager holds one ad network for each ad type, and that init starts the SDKs
 * according to the connection type and product ownership. Before each test, ProdManagerTest.reset
 * clears stored products and a fresh Activity is built. network fakes the active connection
 * through the ConnectivityManager shadow, so that init sees the chosen type.
 */
package com.zalladex.grammarlib.config.adnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalladex.grammarlib.config.ProdManager;
import com.zalladex.grammarlib.config.ProdManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ProdManagerTest.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reports a connected network of the given ConnectivityManager type as the active one.
     */
    private void network(int type) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void oneNetworkPerTypeAndRewardedVideoOnlyOnWiFi() {
        AdManager ads = AdManager.getInstance();
        assertEquals(AdNetwork.AD_TYPE_BANNER, ads.getAdNetworkBanner().adType);
        assertEquals(AdNetwork.AD_TYPE_INTERS, ads.getAdNetworkInters().adType);
        assertEquals(AdNetwork.AD_TYPE_REWVID, ads.getAdNetworkRewardedVideo().adType);

        // On mobile data the banner SDK starts, but rewarded video is not given the activity.
        network(ConnectivityManager.TYPE_MOBILE);
        ads.init(activity);
        assertTrue(ads.getAdNetworkBanner().hasSDKInitStarted);
        assertNull(ads.getAdNetworkRewardedVideo().activity);

        // On Wi-Fi, a second init hands the activity to rewarded video.
        network(ConnectivityManager.TYPE_WIFI);
        ads.init(activity);
        assertSame(activity, ads.getAdNetworkRewardedVideo().activity);
    }

    @Test
    public void fullProductOwnersGetNoAdInit() {
        // Owning the full product "pckg_1_v1" stops init from starting the banner SDK.
        ProdManager.storeOwnedProduct("pckg_1_v1");
        AdManager ads = AdManager.getInstance();
        ads.init(activity);
        assertFalse(ads.getAdNetworkBanner().hasSDKInitStarted);
    }
}
