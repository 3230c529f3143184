/*
 * Robolectric tests that the splash screen waits for its interstitial before opening MainActivity
 * and finishing, whether the ad fills or not, that it opens nothing once destroyed, and that it
 * starts MainActivity exactly once across a recreate.
 */
package com.obtetec.garagedoorrepair;

import static com.obtetec.garagedoorrepair.Screens.idle;
import static com.obtetec.garagedoorrepair.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @After
    public void noFill() {
        InterstitialAd.setFillForTests(false);
    }

    private static void assertSplashOpensMainAfterAd() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing starts until the ad answers, 500 ms after its request.
        assertNull(next(splash));
        // 1000 ms covers the load delay and, with fill on, the close posted by show.
        idle(1000);
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedAdLoad_opensMainAndFinishes() {
        assertSplashOpensMainAfterAd();
    }

    @Test
    public void loadedAd_isShownAndItsCloseOpensMain() {
        InterstitialAd.setFillForTests(true);
        assertSplashOpensMainAfterAd();
    }

    @Test
    public void leavingWhileTheAdLoads_opensNothing_andARotationOpensMainOnce() {
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The screen is destroyed before the ad answers, so the late callback must start nothing.
        left.pause().stop().destroy();
        idle(1000);
        assertNull(next(left.get()));

        ActivityController<SplashScreenActivity> rotated = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // recreate destroys the first instance and builds another; across both, only one start of
        // MainActivity may follow.
        rotated.recreate();
        idle(1000);
        assertNotNull(next(rotated.get()));
        // A second next returns null, which shows there was no duplicate start.
        assertNull(next(rotated.get()));
    }
}
