/*
 * Pumps the main looper until a condition holds, so tests can wait for background work that posts
 * its results back.
 */
package photo.pix.art.trainlive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while AsyncTask, Volley and Glide work finishes off it. */
class MainLooper {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Quits silently after 300 rounds of 20 ms sleeps, about six seconds, so a timeout shows
        // up only when the caller's asserts fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
