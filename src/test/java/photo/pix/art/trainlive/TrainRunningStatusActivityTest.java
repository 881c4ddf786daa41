/*
 * Checks TrainRunningStatusActivity. Setting a train number in showno fetches its stations into
 * the showlist spinner through stationTask, and fallbackTask joins in on some paths. getdetail
 * turns the chosen station and date into the mess query for TrainRActivity. search sets the number
 * and waits until stations appear or every progress dialog has closed. The tests cover the query
 * and its English dates, refusal of unknown, short and off-day input, a moved service path saved
 * in the liveURL preferences, and cancelling dialogs.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import enquiry.EnquiryServer;

@RunWith(RobolectricTestRunner.class)
public class TrainRunningStatusActivityTest {

    @Before
    public void startServer() throws Exception {
        EnquiryServer.start();
    }

    static TrainRunningStatusActivity search(String trainNo) throws InterruptedException {
        final TrainRunningStatusActivity activity = Robolectric.buildActivity(TrainRunningStatusActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.showno)).setText(trainNo);
        // Ends when stations are listed, or when stationTask's dialog is closed and fallbackTask,
        // if one exists, has closed its dialog too. && binds tighter than ||.
        MainLooper.idleUntil(() -> stations(activity).getCount() > 0 || !activity.stationTask.progressDialog.isShowing()
                && (activity.fallbackTask == null || !activity.fallbackTask.progressDialog.isShowing()));
        return activity;
    }

    static Spinner stations(TrainRunningStatusActivity activity) {
        return activity.findViewById(R.id.showlist);
    }

    static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null only when no alert exists. A dialog with a null message gives the text null
        // through String.valueOf.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void fifthDigitListsStationsAndGetDetailOpensLiveStatus() throws Exception {
        TrainRunningStatusActivity activity = search("12951");
        // 12951 lists five stations, and position 1 is Vadodara -BRC, so selecting it makes
        // getdetail send jStation=BRC.
        assertEquals(5, stations(activity).getCount());
        assertEquals("Vadodara -BRC", stations(activity).getItemAtPosition(1));

        stations(activity).setSelection(1);
        ((Spinner) activity.findViewById(R.id.showdate)).setSelection(1);
        // getdetail is called with a null View, so it must not use its argument.
        activity.getdetail(null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainRActivity.class.getName(), started.getComponent().getClassName());
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        // Only the prefix is compared because jDateMap and jDateDay follow. The message argument
        // prints the whole query on failure.
        assertTrue(started.getStringExtra("mess"),
                started.getStringExtra("mess").startsWith("trainNo=12951&jStation=BRC%23false&arrDepFlag=A&jDate=" + today));
    }

    @Test
    public void requestDatesStayEnglishOnADeviceInAnotherLanguage() throws Exception {
        // The default locale is process-wide, so finally restores it even when an assertion fails,
        // keeping other tests' date formats intact.
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            TrainRunningStatusActivity activity = search("12951");
            Date now = new Date();
            // Under France the month and weekday names would be French, so the expected strings
            // are formatted with Locale.ENGLISH.
            String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(now);
            String day = new SimpleDateFormat("EEE", Locale.ENGLISH).format(now);
            // Before a station is chosen, requestParams already holds the number, an empty
            // jStation and today's dates.
            assertEquals("trainNo=12951&jStation=&jDate=" + today + "&jDateMap=" + today + "&jDateDay=" + day, activity.requestParams);

            stations(activity).setSelection(1);
            ((Spinner) activity.findViewById(R.id.showdate)).setSelection(1);
            activity.getdetail(null);
            assertTrue(activity.requestParams, activity.requestParams.endsWith("&jDate=" + today + "&jDateMap=" + today + "&jDateDay=" + day));
        } finally {
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void unknownNumberAndShortNumberAreRefused() throws Exception {
        // 99999 has five digits, so the lookup runs and the refusal arrives as an alert. 1295 has
        // only four, so getdetail refuses it locally with an error on the field and starts
        // nothing.
        TrainRunningStatusActivity activity = search("99999");
        assertEquals("Invalid Train No !!", latestAlertMessage());
        assertEquals(0, stations(activity).getCount());

        AutoCompleteTextView trainNo = activity.findViewById(R.id.showno);
        trainNo.setText("1295");
        activity.getdetail(null);
        assertEquals("Enter Valid 5 digit Train No", String.valueOf(trainNo.getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dayWhenTrainIsNotAtChosenStationIsRefused() throws Exception {
        // 14601 leaves Jaipur on Wednesdays and reaches Udaipur City, the third station, on Thursdays
        TrainRunningStatusActivity activity = search("14601");
        stations(activity).setSelection(2);
        // Picks a date position that is not Thursday, with 86400000 ms being one day. If yesterday
        // was Thursday, position 1 (today) is used, otherwise position 0. On a Friday, for
        // example, position 1 is picked.
        int position = new SimpleDateFormat("EEE").format(new Date(System.currentTimeMillis() - 86400000L)).equals("Thu") ? 1 : 0;
        ((Spinner) activity.findViewById(R.id.showdate)).setSelection(position);
        activity.getdetail(null);

        assertEquals("Train touches given station on : Thu", latestAlertMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void movedServicePathIsLookedUpStoredAndRetried() throws Exception {
        // path is a static field shared by all tests, so finally puts q back even when an
        // assertion fails.
        EnquiryServer.path = "moved";
        try {
            TrainRunningStatusActivity activity = search("12951");
            // After the lookup, the new path is stored as moved?opt under url in liveURL and
            // Server Busy is shown. Retry must then list the five stations.
            assertEquals("moved?opt", activity.getSharedPreferences("liveURL", Context.MODE_PRIVATE).getString("url", null));
            assertEquals("Server Busy. Please retry after some time", latestAlertMessage());

            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            MainLooper.idleUntil(() -> stations(activity).getCount() > 0);
            assertEquals(5, stations(activity).getCount());
        } finally {
            EnquiryServer.path = "q";
        }
    }

    @Test
    public void cancellingAProgressDialogStopsItsOwnTaskAndCloses() throws Exception {
        TrainRunningStatusActivity activity = search("12951");
        // Kept so the end can check that no late result replaced the listed stations.
        SpinnerAdapter listed = stations(activity).getAdapter();
        // tasks started from here wait until the test runs them, after the cancel
        List<Runnable> pending = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);

        // Retry starts a fresh station task that waits in pending. Cancelling its progress dialog
        // must finish the activity.
        activity.showServerBusyDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // parseStations receives the text of a FileNotFoundException for the q service path, which
        // must raise a dialog; that dialog is cancelled next.
        activity.new StationListTask(activity, activity).parseStations("java.io.FileNotFoundException: https://enquiry.indianrail.gov.in/mntes/q");
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // The queued tasks run only now, after both cancels. The unchanged adapter and the unset
        // liveURL entry show that the cancelled tasks delivered nothing.
        for (Runnable task : pending) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(listed, stations(activity).getAdapter());
        assertNull(activity.getSharedPreferences("liveURL", Context.MODE_PRIVATE).getString("url", null));
    }
}
