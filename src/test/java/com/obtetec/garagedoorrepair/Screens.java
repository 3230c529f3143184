package com.obtetec.garagedoorrepair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Helpers for the tests: moving the main looper on and following the screens the app opens. */
final class Screens {

    private Screens() {
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within this much fake time and moves the clock on by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent next(Activity activity) {
        // Takes the oldest started intent not read yet, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and makes the screen visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picasso decodes on its own threads and answers on the main looper some time later. */
    static boolean showsImage(ImageView view) throws InterruptedException {
        // Up to 40 rounds of 250 ms looper time plus 25 ms real sleep, about 1 s of real waiting
        // for Picasso's threads.
        for (int i = 0; i < 40 && view.getDrawable() == null; i++) {
            idle(250);
            Thread.sleep(25);
        }
        return view.getDrawable() != null;
    }
}
