/*
 * Checks the train enquiry menu. Running status opens TrainRunningStatusActivity directly. The
 * station, schedule and news entries each open ViewAllActivity for a result with request code 20,
 * passing the page URL and title as extras.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TrainInquiryActivityTest {

    @Test
    public void menuOpensRunningStatusAndWebPages() {
        TrainInquiryActivity activity = Robolectric.buildActivity(TrainInquiryActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.runningstatus).performClick();
        assertEquals(TrainRunningStatusActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // entries and pages run in parallel: entry i must send the URL in pages[i][0] and the
        // title in pages[i][1], both exactly as the activity writes them.
        int[] entries = {R.id.train_station, R.id.train_schedule, R.id.train_news};
        String[][] pages = {
                {"http://www.indianrail.gov.in/enquiry/StaticPages/StaticEnquiry.jsp?StaticPage=index.html", "Train Station Live"},
                {"https://enquiry.indianrail.gov.in/ntes/index.html", "Live Schdule"},
                {"https://www.financialexpress.com/infrastructure/railways/", "News Status"}};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // Popping the result queue after every click keeps each intent matched to its own
            // entry.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            Intent intent = started.intent;
            assertEquals(ViewAllActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i][0], intent.getStringExtra("site"));
            assertEquals(pages[i][1], intent.getStringExtra("title"));
            assertEquals(20, started.requestCode);
        }
    }
}
