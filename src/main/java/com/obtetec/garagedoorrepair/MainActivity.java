/*
 * Home screen of the app: onCreate fills four image buttons and a background from assets, loads a
 * banner ad and an interstitial, and after one second fills an image slider. Each button click
 * first gives the interstitial a listener carrying that button's screen number. If an ad is ready
 * it is shown, and openScreen runs only when it closes; otherwise the gallery or favorites screen
 * starts at once. The slider needs storage permission: hasStoragePermission asks for it with
 * request code 73, and onRequestPermissionsResult calls loadSlider again after a grant. The banner
 * follows the activity's pause, resume and destroy callbacks.
 */
package com.obtetec.garagedoorrepair;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Tag for the Log.d line written when a reloaded interstitial fails.
     */
    private static String TAG = "MainActivity";

    AdView adView;
    /**
     * Created near the end of onCreate; the button listeners read it only when clicked, and their
     * catch blocks start the screen directly if a call on it throws.
     */
    InterstitialAd interstitialAd;
    ConstraintLayout backgroundLayout;
    ImageView buttonOne;
    ImageView buttonTwo;
    ImageView buttonThree;
    ImageView buttonFavorite;

    /**
     * Sent as the "title" extra to GalleryActivity for gallery ids 1 to 3; read from string
     * resources in onCreate.
     */
    String titleOne;
    String titleTwo;
    String titleThree;

    int counter = 0;
    int sliderIndex = 0;

    /**
     * Writes the bitmap as a JPEG at quality 100 into a "slider" folder under the public Pictures
     * directory and returns that file. Write errors are printed, not thrown, and the path is
     * returned in every case.
     */
    private File saveBitmapToSlider(Bitmap bitmap, String filename) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slider");

        // mkdirs also returns false when the folder already exists, so this line is logged on
        // every call after the first; the write is still attempted.
        if (!directory.mkdirs()) {
            Log.e("ImageSaver", "Directory not created");
        }
        File mypath = new File(directory, filename);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not compress threw.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath;
    }

    /**
     * Builds the interstitial listener for one button, where screen is an id that openScreen
     * understands. A failed load simply requests another ad and opens nothing; the screen is
     * opened only from onAdClosed.
     */
    private AdListener createAdListener(final int screen) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Ad failed to load, code : " + errorCode);
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialRequest);
            }

            @Override
            public void onAdClosed() {
                // The next ad is requested before the chosen screen opens, so a later click can
                // find one already loaded.
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialRequest);
                openScreen(screen);

            }
        };
    }

    /**
     * Maps the ids passed to createAdListener to screens: 1, 2 and 3 start GalleryActivity with
     * the matching title and gallery_id "1" to "3", and 4 starts FavoriteActivity. Zero, negatives
     * and values above 4 do nothing.
     */
    private void openScreen(int id)
    {
        if(id > 0)
        {
            if(id == 1)
            {
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                intent.putExtra("title", titleOne);
                intent.putExtra("gallery_id", "1");
                startActivity(intent);
            }else if(id == 2)
            {
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                intent.putExtra("title", titleTwo);
                intent.putExtra("gallery_id", "2");
                startActivity(intent);
            }else if(id == 3)
            {
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                intent.putExtra("title", titleThree);
                intent.putExtra("gallery_id", "3");
                startActivity(intent);
            }else if(id == 4)
            {
                Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                startActivity(intent);
            }
        }
    }
    // Copies the asset images to external storage and shows them in the slider.
    private void loadSlider()
    {
        // When a permission is missing, hasStoragePermission starts the request and no slider is
        // built here; onRequestPermissionsResult calls this method again after the grant.
        if(hasStoragePermission()) {
            SliderLayout slider = findViewById(R.id.slider);

            ArrayList<ImageItem> list = new ArrayList<ImageItem>();

            AssetManager am = this.getAssets();
            try {
                // Lists the file names in the assets folder "items"; a listing error leaves the
                // list empty, and the size check below then skips all slider setup.
                String[] files = am.list("items");
                for (int i = 0; i < files.length; i++) {
                    ImageItem obj = new ImageItem();
                    obj.setFileName(files[i]);
                    list.add(obj);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (list.size() > 0) {
                // At most the first 10 files become slides. With 3 files the loop still runs i = 0
                // to 9, but the size check stops adding after i = 2.
                final int max_iteration = 10;
                for (int i = 0; i < max_iteration; i++) {
                    if (list.size() > i) {
                        String path = "items/" + list.get(i).getFileName();
                        try {
                            Bitmap bitmap = loadAssetBitmap(path);
                            // The slide shows the copy saved on external storage, not the asset
                            // itself, which is why storage permission is needed first.
                            File imageData = saveBitmapToSlider(bitmap, list.get(i).getFileName());
                            DefaultSliderView sliderView = new DefaultSliderView(MainActivity.this);
                            sliderView
                                    .image(imageData)
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            // The bundle carries the asset URL and the file name, so the click
                            // handler reads them from the clicked slide rather than from the loop
                            // index.
                            sliderView.bundle(new Bundle());
                            sliderView.getBundle()
                                    .putString("image_path", "file:///android_asset/items/" + list.get(i).getFileName());
                            sliderView.getBundle().putString("file_name", list.get(i).getFileName());

                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // Any failure while starting the preview is swallowed, so the
                                    // tap then has no effect.
                                    try {
                                        Intent intent = new Intent(MainActivity.this, ImagePreiviewActivity.class);
                                        intent.putExtra("image_path", slider.getBundle().get("image_path").toString());
                                        intent.putExtra("file_name", slider.getBundle().get("file_name").toString());
                                        startActivity(intent);
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                            slider.addSlider(sliderView);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                // Slides change every 4000 ms.
                slider.setDuration(4000);
            }
        }
    }

    /**
     * Returns true only when both read and write external storage are granted, or below API 23,
     * where these are granted at install. Otherwise it requests the missing ones with code 73 and
     * returns false; the answer arrives later in onRequestPermissionsResult.
     */
    private boolean hasStoragePermission(){
        boolean ret = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int reading_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (write_external_storage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (reading_external_storage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 73);
            }else{
                ret = true;
            }
        }else
        {
            ret = true;
        }
        return ret;
    }
    /**
     * Decodes an asset into a bitmap and closes the stream in finally. A missing asset throws
     * IOException, which is what the png/jpg fallbacks in onCreate depend on.
     */
    public Bitmap loadAssetBitmap(String path) throws IOException {
        AssetManager assets = this.getAssets();
        InputStream stream = assets.open(path);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Opens a store search for the publisher name from resources. The market: URI needs an app
     * that handles it; if none does, ActivityNotFoundException leads to the web search URL
     * instead.
     */
    public void openPublisherPage() {
        String publisher = this.getResources().getString(R.string.publisher_name);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://search?q=pub:" + publisher
            )));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:"
                            + publisher)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: Yes finishes the activity and then ends the process, and No
        // only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Application")
                .setMessage("Are you sure you want to close this application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                        System.exit(0);
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String app_id = this.getResources().getString(R.string.app_id);
        // Mobile Ads is initialized only when the app_id string is non-empty; the banner and
        // interstitial are requested below either way.
        if(!app_id.isEmpty())
        {
            MobileAds.initialize(this, this.getResources().getString(R.string.app_id));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.app_name));
        toolbar.setSubtitle(this.getResources().getString(R.string.publisher_name));
        this.setSupportActionBar(toolbar);

        sliderIndex = 0;
        backgroundLayout = findViewById(R.id.background);
        buttonOne = findViewById(R.id.tombol_satu);
        buttonTwo = findViewById(R.id.tombol_dua);
        buttonThree = findViewById(R.id.tombol_tiga);
        buttonFavorite = findViewById(R.id.tombol_favorit);

        titleOne = this.getResources().getString(R.string.tombol_satu);
        titleTwo= this.getResources().getString(R.string.tombol_dua);
        titleThree = this.getResources().getString(R.string.tombol_tiga);

        // The .jpg attempt sits in finally, so it always runs. If both files exist, the jpg
        // replaces the png; if only the png exists, the jpg's IOException is printed and the png
        // stays. The three buttons and the background below use the same order.
        try {
            buttonOne.setImageBitmap(loadAssetBitmap("tombol_1.png"));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }finally {
            try {
                buttonOne.setImageBitmap(loadAssetBitmap("tombol_1.jpg"));
            }catch(Exception exx)
            {
                exx.printStackTrace();
            }
        }

        try {
        buttonTwo.setImageBitmap(loadAssetBitmap("tombol_2.png"));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }finally {
            try {
                buttonTwo.setImageBitmap(loadAssetBitmap("tombol_2.jpg"));
            }catch(Exception exx)
            {
                exx.printStackTrace();
            }
        }

        try {
            buttonThree.setImageBitmap(loadAssetBitmap("tombol_3.png"));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }finally {
            try {
                buttonThree.setImageBitmap(loadAssetBitmap("tombol_3.jpg"));
            }catch(Exception exx)
            {
                exx.printStackTrace();
            }
        }

        try {
            buttonFavorite.setImageBitmap(loadAssetBitmap("tombol_favorit.png"));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }finally {
            try {
                buttonFavorite.setImageBitmap(loadAssetBitmap("tombol_favorit.jpg"));
            }catch(Exception exx)
            {
                exx.printStackTrace();
            }
        }

        try {
            InputStream stream = getAssets().open("background.png");
            // Drawable.createFromStream builds the background drawable from the open asset stream,
            // which is closed only after setBackground.
            backgroundLayout.setBackground(Drawable.createFromStream( stream, null ));
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                InputStream stream = getAssets().open("background.jpg");
                backgroundLayout.setBackground(Drawable.createFromStream( stream, null ));
                stream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // Each button gives the interstitial its own screen id before checking it, so onAdClosed
        // opens the screen of the button clicked last. With a loaded ad the screen waits until the
        // ad closes; otherwise, or if any call throws, it opens at once.
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    interstitialAd.setAdListener(createAdListener(1));

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // Returning here leaves the navigation to onAdClosed.
                        return;
                    } else {
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", titleOne);
                        intent.putExtra("gallery_id", "1");
                        startActivity(intent);
                    }
                }catch(Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", titleOne);
                    intent.putExtra("gallery_id", "1");
                    startActivity(intent);
                }
            }
        });

        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    interstitialAd.setAdListener(createAdListener(2));

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    } else {
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", titleTwo);
                        intent.putExtra("gallery_id", "2");
                        startActivity(intent);
                    }
                }catch(Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", titleTwo);
                    intent.putExtra("gallery_id", "2");
                    startActivity(intent);
                }
            }
        });

        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    interstitialAd.setAdListener(createAdListener(3));

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    } else {
                        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                        intent.putExtra("title", titleThree);
                        intent.putExtra("gallery_id", "3");
                        startActivity(intent);
                    }
                }catch(Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    intent.putExtra("title", titleThree);
                    intent.putExtra("gallery_id", "3");
                    startActivity(intent);
                }
            }
        });

        buttonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Id 4 is the one openScreen maps to FavoriteActivity.
                    interstitialAd.setAdListener(createAdListener(4));

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        return;
                    } else {
                        Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                        startActivity(intent);
                    }
                }catch(Exception ex)
                {
                    Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                    startActivity(intent);
                }
            }
        });

        adView = findViewById(R.id.ad_view);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner request is made regardless of whether MobileAds was initialized above.
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        String adInterstitial = this.getResources().getString(R.string.ads_unit_id_interstitial);
        interstitialAd.setAdUnitId(adInterstitial);
        // This first listener only retries failed loads; the first button click replaces it with
        // one from createAdListener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        });
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(interstitialRequest);

        // The Handler is created on the main thread here, so loadSlider runs on that thread one
        // second after onCreate.
        final Handler sliderHandler = new Handler();
        sliderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSlider();
            }
        }, 1000);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            // The banner is released before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean ret = false;

        // About shows the package versionName, keeping "1.0" when the package lookup fails.
        if (item.getItemId() == R.id.action_about) {
            String version = "1.0";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("About Application")
                    .setMessage(this.getResources().getString(R.string.app_name) + " version : " + version)
                    .setNegativeButton("Ok", null)
                    .show();
            ret = true;
        }else if (item.getItemId() == R.id.action_more_app) {
            this.openPublisherPage();
            ret = true;
        }

        // Items not handled above are passed to the superclass.
        if(!ret) {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onPause() {

        if (adView != null) {
            // The banner stops while the activity is paused and starts again in onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 73 matches the request code used in hasStoragePermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 73:
                // Only the first result is checked. loadSlider calls hasStoragePermission again,
                // so if the other permission is still missing it asks again instead of building
                // the slider.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    loadSlider();
                }
                break;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }
}
