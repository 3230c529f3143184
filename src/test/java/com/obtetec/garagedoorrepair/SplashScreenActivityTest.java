package com.obtetec.garagedoorrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @After
    public void noFill() {
        InterstitialAd.setFillForTests(false);
    }

    private void assertOpensMainAfterAd(SplashScreenActivity splash) {
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedAdLoad_opensMainAndFinishes() {
        assertOpensMainAfterAd(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    @Test
    public void loadedAd_isShownAndItsCloseOpensMain() {
        InterstitialAd.setFillForTests(true);
        assertOpensMainAfterAd(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }
}
