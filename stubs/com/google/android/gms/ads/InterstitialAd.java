// Stand-in for the ad service (not served here). There is no ad network: each load reports no
// fill, a little later on the main looper. Only a test's call to setFillForTests makes loads fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static final long LOAD_DELAY_MS = 500;

    // What hears the ad before a listener is set, or after it is set to null: nothing.
    private static final AdListener NO_LISTENER = new AdListener() {
    };

    private static boolean fill = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = NO_LISTENER;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public static void setFillForTests(boolean fillForTests) {
        fill = fillForTests;
    }

    /**
     * The ID is ignored, so loads work without one. The real class throws if loadAd comes before
     * the ID is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener != null ? listener : NO_LISTENER;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    // The ad counts as closed at once.
    public void show() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
