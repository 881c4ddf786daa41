/*
 * Checks the two web screens. ViewAllActivity shows the title extra and loads the site extra, and
 * on back steps through WebView history instead of closing. TrianSpinner loads the PNR enquiry
 * page and hides its progress bar once the page reports 100.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void viewAllShowsTitleLoadsSiteAndWalksHistoryBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllActivity.class)
                .putExtra("site", "https://enquiry.indianrail.gov.in/ntes/index.html")
                .putExtra("title", "Live Schdule");
        // site and title are the same extras the menu screens send with request code 20.
        ViewAllActivity activity = Robolectric.buildActivity(ViewAllActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("Live Schdule", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("https://enquiry.indianrail.gov.in/ntes/index.html", shadowOf(webView).getLastLoadedUrl());

        // the page's history as the WebView keeps it: the site, then a link followed from it
        shadowOf(webView).pushEntryToHistory("https://enquiry.indianrail.gov.in/ntes/index.html");
        shadowOf(webView).pushEntryToHistory("https://enquiry.indianrail.gov.in/ntes/second.html");
        // With two history entries the WebView can go back, so KEYCODE_BACK must call goBack
        // exactly once and leave the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pnrScreenLoadsEnquiryPageAndHidesProgressAtHundred() {
        TrianSpinner activity = Robolectric.buildActivity(TrianSpinner.class).setup().get();
        WebView webView = activity.findViewById(R.id.webViewpnr);
        assertEquals("http://www.indianrail.gov.in/enquiry/PNR/PnrEnquiry.html?locale=en", shadowOf(webView).getLastLoadedUrl());

        // The test calls the activity's WebChromeClient itself: progress 40 must keep the bar
        // visible, and 100 must hide it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarpnr).getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarpnr).getVisibility());
    }
}
