/*
 * Checks StartActivity, the home menu. Right after setup, the native ad container and the banner
 * container must hold one view each. Each menu entry must start its own screen: reservation opens
 * ViewAllActivity for a result with request code 20 and the site and title extras, and the
 * animation opens the app's store page. Back returns to the app grid.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void homeMenuOpensItsScreens() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The shadow keeps a queue of started intents. Each click below is read right after it, so
        // each click must start exactly one.
        ShadowActivity shadow = shadowOf(activity);
        // Both counts are taken straight after setup with no looper idling, so the ads must be
        // placed synchronously.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.native_main_container)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.banner_container)).getChildCount());

        activity.findViewById(R.id.traininquiry).performClick();
        assertEquals(TrainInquiryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.reservation).performClick();
        ShadowActivity.IntentForResult reservation = shadow.getNextStartedActivityForResult();
        assertEquals(20, reservation.requestCode);
        assertEquals(ViewAllActivity.class.getName(), reservation.intent.getComponent().getClassName());
        assertEquals("http://www.indianrail.gov.in/enquiry/PNR/PnrEnquiry.html?locale=en", reservation.intent.getStringExtra("site"));
        assertEquals("Reservation Record", reservation.intent.getStringExtra("title"));

        activity.findViewById(R.id.ratusAnimation).performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=photo.pix.art.trainlive", store.getDataString());

        activity.onBackPressed();
        assertEquals(SplassScreen2Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
