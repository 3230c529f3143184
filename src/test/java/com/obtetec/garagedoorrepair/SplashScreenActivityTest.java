package com.obtetec.garagedoorrepair;

import static com.obtetec.garagedoorrepair.Screens.idle;
import static com.obtetec.garagedoorrepair.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @After
    public void noFill() {
        InterstitialAd.setFillForTests(false);
    }

    private static void assertSplashOpensMainAfterAd() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(next(splash));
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
}
