/*
 * Robolectric tests that follow GalleryActivity, FavoriteActivity and ImagePreiviewActivity
 * through their intents. The main-screen buttons open galleries with the right title and asset
 * paths, taps open the preview with matching extras, and the preview button edits the favourites
 * that the favourites grid shows after a resume. Each test starts with empty preferences, because
 * Robolectric resets application state between tests.
 */
package com.obtetec.garagedoorrepair;

import static com.obtetec.garagedoorrepair.Screens.next;
import static com.obtetec.garagedoorrepair.Screens.open;
import static com.obtetec.garagedoorrepair.Screens.showsImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static final String ASSETS = "file:///android_asset/";

    /**
     * Reads the paths in position order through the grid's adapter, without drawing any cell.
     */
    private static List<String> shownPaths(GalleryActivity screen) {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < screen.grid.getCount(); i++) {
            paths.add(((ImageItem) screen.grid.getItemAtPosition(i)).getImagePath());
        }
        return paths;
    }

    /**
     * Opens a preview directly: file_name gets the relative path and image_path the full asset
     * URI.
     */
    private static ImagePreiviewActivity preview(String path) {
        return open(ImagePreiviewActivity.class, new Intent()
                .putExtra("image_path", ASSETS + path).putExtra("file_name", path));
    }

    @Test
    public void buttonsOneAndThree_openTheirGalleriesWithTitleAndImages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.buttonOne.performClick();
        // next takes the intent queued by the click, and building that intent gives the gallery it
        // would open.
        GalleryActivity one = open(GalleryActivity.class, next(main));
        assertEquals("Gallery 1", one.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(ASSETS + "gallery_1/image_1_1.png", ASSETS + "gallery_1/image_1_2.png"),
                shownPaths(one));

        main.buttonThree.performClick();
        GalleryActivity three = open(GalleryActivity.class, next(main));
        assertEquals("Gallery 3", three.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(ASSETS + "gallery_3/image_3_1.png", ASSETS + "gallery_3/image_3_2.png",
                ASSETS + "gallery_3/image_3_3.png"), shownPaths(three));
    }

    @Test
    public void galleryTap_opensPreviewShowingThatImage() throws InterruptedException {
        GalleryActivity gallery = open(GalleryActivity.class,
                new Intent().putExtra("title", "Gallery 2").putExtra("gallery_id", "2"));
        // Position 1 is the second listed asset, image_2_2.png; the listener never uses the view
        // argument, so null works.
        gallery.grid.performItemClick(null, 1, 1);
        ImagePreiviewActivity preview = open(ImagePreiviewActivity.class, next(gallery));
        assertEquals("image_2_2.png", preview.getSupportActionBar().getTitle());
        assertEquals(ASSETS + "gallery_2/image_2_2.png", preview.imagePath);
        assertTrue(showsImage((ImageView) preview.findViewById(R.id.image)));
    }

    @Test
    public void previewAction_addsAndRemovesFavorites_andTheFavoritesScreenFollows() {
        // Kept as a controller so the same screen can be paused and resumed later.
        ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        assertEquals(0, favorites.get().grid.getCount());

        ImagePreiviewActivity first = preview("gallery_1/image_1_1.png");
        assertEquals("Add to favorites", first.buttonFavorite.getText().toString());
        first.buttonFavorite.performClick();
        assertEquals("Remove from favorites", first.buttonFavorite.getText().toString());
        preview("items/slide_2.png").buttonFavorite.performClick();
        // The resume sets a new adapter from a fresh load; without it the grid would still show
        // the list read at setup.
        favorites.pause().resume();
        assertEquals(Arrays.asList(ASSETS + "gallery_1/image_1_1.png", ASSETS + "items/slide_2.png"),
                shownPaths(favorites.get()));

        // A second click on the same path removes it.
        first.buttonFavorite.performClick();
        assertEquals("Add to favorites", first.buttonFavorite.getText().toString());
        favorites.pause().resume();
        assertEquals(Arrays.asList(ASSETS + "items/slide_2.png"), shownPaths(favorites.get()));
    }

    @Test
    public void favoriteTap_opensPreviewOfThatImage() {
        preview("gallery_3/image_3_1.png").buttonFavorite.performClick();
        // Favourite names come from the path's last segment, and the file_name check below depends
        // on that.
        FavoriteActivity favorites = open(FavoriteActivity.class, new Intent());
        favorites.grid.performItemClick(null, 0, 0);
        Intent intent = next(favorites);
        assertEquals(ImagePreiviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ASSETS + "gallery_3/image_3_1.png", intent.getStringExtra("image_path"));
        assertEquals("image_3_1.png", intent.getStringExtra("file_name"));
    }
}
