/*
 * Drives the launch chain in Robolectric: each pass builds the screen named by the last started
 * intent, idles the looper and takes the next intent that screen started, stopping at MainActivity
 * or after 100 passes. It then grants storage, reports the grant to MainActivity under request
 * code 73, waits for a slider image and draws the window into a PNG.
 */
package com.obtetec.garagedoorrepair;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.obtetec.garagedoorrepair.Screens.idle;
import static com.obtetec.garagedoorrepair.Screens.next;
import static com.obtetec.garagedoorrepair.Screens.showsImage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, as a launcher would: the manifest's launcher activity, then each
 * screen it opens until MainActivity is up; allows the storage the slider asks for and saves the
 * screen as target/main-screen.png. Run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int i = 0; i < 100 && !(screen instanceof MainActivity); i++) {
            // A null intent means the current screen has started nothing yet, so the pass only
            // idles and asks again.
            if (intent != null) {
                System.out.println("Started " + intent.getComponent().getClassName());
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            idle(100);
            intent = next(screen);
        }
        MainActivity main = (MainActivity) screen;

        // Gives the slider time to request its permissions before the request is read.
        idle(1000);
        System.out.println("Asked for " + String.join(", ", shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The result callback tells MainActivity about the grant; the shadow grant above makes
        // later permission checks pass as well.
        main.onRequestPermissionsResult(73, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        idle(100);
        showsImage((ImageView) main.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image));

        View decor = main.getWindow().getDecorView();
        // Sized to the decor as laid out by setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png);
    }
}
