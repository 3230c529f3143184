/*
 * Splash screen that loads a full-screen interstitial and shows it as soon as it loads. It moves
 * to MainActivity when the ad fails to load or when it is closed. onDestroy removes the listener
 * so that a late callback does nothing.
 */
package com.obtetec.garagedoorrepair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends AppCompatActivity {


    InterstitialAd interstitialAd;

    int loadAttempts = 0;

    /**
     * Both exit paths start MainActivity and then finish this activity, so pressing back on the
     * home screen does not return here.
     */
    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                SplashScreenActivity.this.finish();
            }

            @Override
            public void onAdClosed() {
                // Open the next screen.
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                SplashScreenActivity.this.finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        interstitialAd = new InterstitialAd(this);
        // The splash uses its own ad unit string, separate from the interstitial unit read in
        // MainActivity.
        String adInterstitial = this.getResources().getString(R.string.ads_unit_id_splash);
        interstitialAd.setAdUnitId(adInterstitial);
        interstitialAd.setAdListener(createAdListener());

        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(interstitialRequest);
    }

    @Override
    protected void onDestroy() {
        // A load that ends after the user left or rotated must neither show the ad nor open
        // MainActivity.
        interstitialAd.setAdListener(null);
        super.onDestroy();
    }
}
