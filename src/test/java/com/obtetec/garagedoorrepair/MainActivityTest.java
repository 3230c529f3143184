/*
 * Robolectric tests of MainActivity as seen from outside: its toolbar, buttons and banner, the
 * storage request and slide loading, the intents that buttons and menu items start, its dialogs,
 * and how ads hold back navigation. InterstitialAd reports a load 500 ms after the request on the
 * main looper and fails unless setFillForTests(true) was called; show reports the close on the
 * next looper pass, so the tests move time with idle to reach each callback.
 */
package com.obtetec.garagedoorrepair;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.obtetec.garagedoorrepair.Screens.idle;
import static com.obtetec.garagedoorrepair.Screens.next;
import static com.obtetec.garagedoorrepair.Screens.open;
import static com.obtetec.garagedoorrepair.Screens.showsImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The fill flag is static, so it is cleared after each test to keep later tests on the failing
     * path.
     */
    @After
    public void noFill() {
        InterstitialAd.setFillForTests(false);
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Grants storage to the application before the activity is built, for tests that need the
     * slides without going through the request and result steps.
     */
    private static MainActivity startMainWithStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        return startMain();
    }

    private static ViewPagerEx slides(MainActivity main) {
        return (ViewPagerEx) main.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
    }

    /**
     * getRealCount counts the slides themselves rather than the looping pages.
     */
    private static int slideCount(MainActivity main) {
        return ((InfinitePagerAdapter) slides(main).getAdapter()).getRealCount();
    }

    private static AlertDialog latestDialog(String title) {
        // Takes the most recent dialog Robolectric saw and reads its title from the appcompat
        // alertTitle view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static void assertOpens(MainActivity main, Class<?> screen, String title, String galleryId) {
        // Each next call removes one started intent, so repeated calls check the screens in click
        // order; the favourites screen expects a null title and gallery id.
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(galleryId, intent.getStringExtra("gallery_id"));
    }

    private static void handles(MainActivity main, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        // Registers a resolver entry for the VIEW intent of that URI; with checkActivities on,
        // Robolectric throws when an intent that no entry resolves is started.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void mainScreen_showsToolbarButtonImagesBackgroundAndBanner() {
        MainActivity main = startMain();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals("Garage Door Repair", toolbar.getTitle());
        assertEquals("Obtetec", toolbar.getSubtitle());
        for (ImageView button : new ImageView[]{main.buttonOne, main.buttonTwo, main.buttonThree, main.buttonFavorite}) {
            assertNotNull(button.getDrawable());
        }
        assertNotNull(main.backgroundLayout.getBackground());
        assertEquals(View.VISIBLE, main.adView.getVisibility());
    }

    @Test
    public void slider_asksForStorageUnder73_andLoadsEveryItemOnlyAfterAGrant() {
        MainActivity main = startMain();
        // Gives the slider time to ask for storage.
        idle(1000);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(73, request.requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // A denial leaves the slider with no slides.
        main.onRequestPermissionsResult(73, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(0, slideCount(main));

        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Once storage is granted, the three item slides load and copies appear under
        // Pictures/slider on external storage.
        main.onRequestPermissionsResult(73, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(3, slideCount(main));
        File copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slider");
        String[] copied = copies.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(copied);
        assertEquals(Arrays.asList("slide_1.png", "slide_2.png", "slide_3.png"), Arrays.asList(copied));
        assertEquals(com.daimajia.slider.library.R.id.default_center_bottom_indicator,
                ((SliderLayout) main.findViewById(R.id.slider)).getPagerIndicator().getId());
    }

    @Test
    public void slideTap_opensPreviewShowingThatSlide() throws InterruptedException {
        MainActivity main = startMainWithStorage();
        idle(1000);
        // The first child may hold any of the three slides, so the name is checked against the set
        // and the expected path is built from it.
        slides(main).getChildAt(0).performClick();
        Intent intent = next(main);
        String name = intent.getStringExtra("file_name");
        assertTrue(Arrays.asList("slide_1.png", "slide_2.png", "slide_3.png").contains(name));
        assertEquals("file:///android_asset/items/" + name, intent.getStringExtra("image_path"));
        ImagePreiviewActivity preview = open(ImagePreiviewActivity.class, intent);
        assertTrue(showsImage((ImageView) preview.findViewById(R.id.image)));
    }

    @Test
    public void buttons_withoutALoadedAd_openTheirScreensAtOnce() {
        MainActivity main = startMain();
        // Fill is off here, so no interstitial is loaded and each click starts its screen at once.
        main.buttonOne.performClick();
        assertOpens(main, GalleryActivity.class, "Gallery 1", "1");
        main.buttonTwo.performClick();
        assertOpens(main, GalleryActivity.class, "Gallery 2", "2");
        main.buttonThree.performClick();
        assertOpens(main, GalleryActivity.class, "Gallery 3", "3");
        main.buttonFavorite.performClick();
        assertOpens(main, FavoriteActivity.class, null, null);
    }

    @Test
    public void buttons_withALoadedAd_showItAndOpenTheirScreenWhenItCloses() {
        InterstitialAd.setFillForTests(true);
        MainActivity main = startMainWithStorage();
        ImageView[] buttons = {main.buttonOne, main.buttonTwo, main.buttonThree, main.buttonFavorite};
        String[] titles = {"Gallery 1", "Gallery 2", "Gallery 3", null};
        String[] galleryIds = {"1", "2", "3", null};
        for (int i = 0; i < buttons.length; i++) {
            // 600 ms passes the 500 ms load delay, so a filled ad is loaded; in later rounds this
            // shows that MainActivity requested a new ad after the previous close.
            idle(600);
            assertTrue(main.interstitialAd.isLoaded());
            buttons[i].performClick();
            // While the ad shows nothing starts; the close arrives on the next looper pass, and
            // only then does the screen open.
            assertNull(next(main));
            idle(10);
            assertOpens(main, i < 3 ? GalleryActivity.class : FavoriteActivity.class, titles[i], galleryIds[i]);
        }
    }

    @Test
    public void menuAbout_showsNameAndVersion() {
        MainActivity main = startMain();
        // clickMenuItem passes the item to the activity's options handler.
        shadowOf(main).clickMenuItem(R.id.action_about);
        AlertDialog dialog = latestDialog("About Application");
        assertEquals("Garage Door Repair version : 1.0.0",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void menuMoreApps_opensTheMarketSearch_orTheWebSearchWhenNoAppHandlesMarket() {
        MainActivity main = startMain();
        // With checkActivities on, starting an unresolved intent fails, so the test shows which
        // URI the activity chose.
        shadowOf(main.getApplication()).checkActivities(true);
        handles(main, "http://play.google.com/store/search?q=pub:Obtetec");
        shadowOf(main).clickMenuItem(R.id.action_more_app);
        // With only the web search resolving, the web URI is the one that starts.
        assertEquals("http://play.google.com/store/search?q=pub:Obtetec", next(main).getDataString());

        handles(main, "market://search?q=pub:Obtetec");
        // Once the market URI resolves too, it is chosen over the web one.
        shadowOf(main).clickMenuItem(R.id.action_more_app);
        Intent market = next(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:Obtetec", market.getDataString());
    }

    @Test
    public void back_asksBeforeClosing_andNoKeepsTheAppRunning() {
        MainActivity main = startMain();
        main.onBackPressed();
        AlertDialog dialog = latestDialog("Closing Application");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run on the looper before the checks.
        idle(10);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void failedInterstitial_isRequestedAgain_andTheBannerFollowsTheLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first load fails after 500 ms because fill is off.
        idle(600);
        assertFalse(controller.get().interstitialAd.isLoaded());
        InterstitialAd.setFillForTests(true);
        // The test makes no new request itself, so the loaded ad shows that MainActivity asked
        // again after the failure.
        idle(600);
        assertTrue(controller.get().interstitialAd.isLoaded());
        // Runs through the rest of the lifecycle so the banner's pause, resume and destroy calls
        // are exercised; the test passes if none of them throws.
        controller.pause().resume().pause().stop().destroy();
    }
}
