/*
 * Checks the launch path. The package's launcher intent must open SplashScreen, which starts
 * StartActivity after a delay and finishes itself. The paused main looper lets the test step the
 * clock past that delay in two parts.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** Starts the app as the launcher would; after four seconds the home menu opens. */
    @Test
    public void launcherShowsSplashThenStartActivity() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("photo.pix.art.trainlive");
        // Takes the activity class from the manifest's launcher component, so a changed launcher
        // fails the assertion below instead of being skipped.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity splash = controller.get();
        assertEquals(SplashScreen.class, splash.getClass());

        // 3900 ms is just short of the delay, so nothing may have started yet. The next 200 ms,
        // 4100 ms in all, must cross it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
