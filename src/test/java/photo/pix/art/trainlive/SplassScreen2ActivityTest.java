/*
 * Exercises SplassScreen2Activity, the app grid. The grid must list exactly the apps in
 * stubs/data/homeads/apps.json, each with its icon, and open each app's URL on click. On back it
 * asks before exiting, in a dialog carrying a native ad. Where work runs off the main thread, the
 * tests poll with MainLooper.idleUntil. The offline test checks that nothing is fetched and that
 * parseAdData stops at the first element without a url.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import enquiry.EnquiryServer;

@RunWith(RobolectricTestRunner.class)
public class SplassScreen2ActivityTest {

    /**
     * EnquiryServer.start is called before each test, ahead of any activity being built.
     */
    @Before
    public void startServer() throws Exception {
        EnquiryServer.start();
    }

    @Test
    public void gridShowsEachAppWithItsIconAndOpensItsLink() throws Exception {
        // The relative path resolves against the working directory, so the test must run from the
        // directory that holds stubs.
        JSONArray apps = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/homeads/apps.json")), "UTF-8"));
        SplassScreen2Activity activity = Robolectric.buildActivity(SplassScreen2Activity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.cakegrid);
        // Counts only rows the RecyclerView has laid out. This condition and the loop below both
        // assume every app in apps.json has a child view, otherwise the wait times out and
        // getChildAt returns null.
        MainLooper.idleUntil(() -> {
            int loaded = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                loaded += grid.getChildAt(i).findViewById(R.id.progressBar).getVisibility() == View.GONE ? 1 : 0;
            }
            return loaded == apps.length();
        });

        assertEquals(apps.length(), grid.getAdapter().getItemCount());
        for (int i = 0; i < apps.length(); i++) {
            // the progress bar goes once Glide has the icon from the stand-in
            assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.progressBar).getVisibility());
            // getNextStartedActivity pops one intent from a queue, so each click must start
            // exactly one ACTION_VIEW intent or the next row's check reads the wrong one.
            grid.getChildAt(i).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(apps.getJSONObject(i).getString("url"), open.getDataString());
        }
        // every fetch shares one request queue, so no dispatcher threads pile up
        assertSame(VolleySingleton.getInstance(activity).getRequestQueue(), VolleySingleton.getInstance(activity).getRequestQueue());

        activity.findViewById(R.id.back).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elementWithoutUrlEndsParsingAndOfflineFetchesNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity must toast instead of fetching, so items stays
        // empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplassScreen2Activity activity = Robolectric.buildActivity(SplassScreen2Activity.class).setup().get();
        // Pumps about half a second, 25 rounds of 20 ms, instead of using idleUntil, because there
        // is no condition to wait for when nothing must happen.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.items.size());

        // Three entries with the middle one lacking url. Parsing ends at the middle one, so only
        // the first becomes an item and the third is never reached, giving size 1.
        activity.parseAdData(new JSONArray("[{\"icon\": \"http://status.example/android/homeads/red.png\", \"url\": \"https://apps.example/a\"},"
                + " {\"icon\": \"http://status.example/android/homeads/green.png\"},"
                + " {\"icon\": \"http://status.example/android/homeads/orange.png\", \"url\": \"https://apps.example/c\"}]"));
        assertEquals(1, activity.items.size());
        assertEquals("https://apps.example/a", activity.items.get(0).getLink());
    }

    @Test
    public void backShowsExitDialogWithNativeAd() throws Exception {
        SplassScreen2Activity activity = Robolectric.buildActivity(SplassScreen2Activity.class).setup().get();
        activity.onBackPressed();
        // The container must already hold one view without any looper idling, so the native ad has
        // to be rendered as soon as its load reports success.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((LinearLayout) dialog.findViewById(R.id.native_ad_container)).getChildCount());

        // btnnotnow and btnexit are tried on two separate activities because the first click
        // already finishes its activity.
        dialog.findViewById(R.id.btnnotnow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SplassScreen2Activity other = Robolectric.buildActivity(SplassScreen2Activity.class).setup().get();
        other.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnexit).performClick();
        // Idles first in case the exit button's work is posted. Exit must finish the activity
        // without starting any other screen, unlike btnnotnow.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
