/*
 * Loads one image into the preview with Picasso and toggles its path in a string set kept in
 * private SharedPreferences, which FavoriteActivity reads through loadFavorites. The button label
 * is worked out again from the stored set after each change, so it matches what was just saved.
 */
package com.obtetec.garagedoorrepair;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shows the image at the image_path extra full size, titled file_name, with a button that adds it
 * to the favourites or removes it from them.
 */
public class ImagePreiviewActivity extends AppCompatActivity {

    private static final String FAVORITES = "favorites";
    private static final String IMAGE_PATHS = "image_paths";

    String imagePath;
    Button buttonFavorite;

    /**
     * The image_path values of the favourite images, sorted; SharedPreferences keep them across
     * restarts.
     */
    static Set<String> loadFavorites(Context context) {
        // Copies into a TreeSet because the set SharedPreferences returns must not be edited in
        // place; the copy also sorts the paths, so gallery_1 paths come before items paths.
        return new TreeSet<String>(context.getSharedPreferences(FAVORITES, MODE_PRIVATE)
                .getStringSet(IMAGE_PATHS, new HashSet<String>()));
    }

    private void showFavoriteLabel() {
        if (loadFavorites(this).contains(imagePath)) {
            buttonFavorite.setText("Remove from favorites");
        } else {
            buttonFavorite.setText("Add to favorites");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        imagePath = getIntent().getStringExtra("image_path");
        setTitle(getIntent().getStringExtra("file_name"));
        Picasso.with(this).load(imagePath).into((ImageView) findViewById(R.id.image));

        buttonFavorite = findViewById(R.id.button_favorite);
        showFavoriteLabel();
        buttonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Set<String> favorites = loadFavorites(ImagePreiviewActivity.this);
                // Toggle: remove returns false when the path was absent, and only then is the path
                // added.
                if (!favorites.remove(imagePath)) {
                    favorites.add(imagePath);
                }
                // apply updates the in-memory preferences at once and writes the file later, so
                // the label read just after sees the new set.
                getSharedPreferences(FAVORITES, MODE_PRIVATE).edit()
                        .putStringSet(IMAGE_PATHS, favorites).apply();
                showFavoriteLabel();
            }
        });
    }
}
