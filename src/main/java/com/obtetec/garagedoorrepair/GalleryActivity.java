/*
 * Lists an asset folder's images as ImageItems, shows them in a grid whose cells Picasso fills,
 * and sends a tapped item's path and name to the preview screen. onCreate only sets the layout,
 * title and click listener; the grid gets its adapter in onResume, so loadImages runs after
 * onCreate and again on each return. A subclass overrides just loadImages to show another source.
 */
package com.obtetec.garagedoorrepair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of assets/gallery_ID in a grid, ID being the gallery_id extra, under the title
 * extra. A tap opens ImagePreiviewActivity with image_path and file_name, as the slider does.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Set in onCreate and package-visible, so tests can read and click its items.
     */
    GridView grid;

    protected List<ImageItem> loadImages() {
        // A gallery_id of 2 reads the asset folder gallery_2.
        String folder = "gallery_" + getIntent().getStringExtra("gallery_id");
        List<ImageItem> list = new ArrayList<ImageItem>();
        try {
            for (String name : getAssets().list(folder)) {
                ImageItem obj = new ImageItem();
                obj.setFileName(name);
                obj.setImagePath("file:///android_asset/" + folder + "/" + name);
                list.add(obj);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle(getIntent().getStringExtra("title"));

        grid = findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(GalleryActivity.this, ImagePreiviewActivity.class);
                intent.putExtra("image_path", item.getImagePath());
                intent.putExtra("file_name", item.getFileName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time the screen comes to the front, so the favourites show a removal.
        grid.setAdapter(new ArrayAdapter<ImageItem>(this, 0, loadImages()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; the layout id 0 given to the
                // adapter is never used, because this method builds every cell itself.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = (ImageView) getLayoutInflater().inflate(R.layout.item_image, parent, false);
                }
                Picasso.with(GalleryActivity.this).load(getItem(position).getImagePath()).into(view);
                return view;
            }
        });
    }
}
