/*
 * Fills the inherited gallery grid from the saved favourite paths rather than an asset folder; the
 * grid reloads on each resume, so removals made in the preview show on return.
 */
package com.obtetec.garagedoorrepair;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the favourite images in the gallery's grid.
 */
public class FavoriteActivity extends GalleryActivity {

    @Override
    protected List<ImageItem> loadImages() {
        List<ImageItem> list = new ArrayList<ImageItem>();
        for (String path : ImagePreiviewActivity.loadFavorites(this)) {
            ImageItem obj = new ImageItem();
            // Takes the last path segment, so .../gallery_3/image_3_1.png gives image_3_1.png.
            obj.setFileName(Uri.parse(path).getLastPathSegment());
            obj.setImagePath(path);
            list.add(obj);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Favorites");
    }
}
