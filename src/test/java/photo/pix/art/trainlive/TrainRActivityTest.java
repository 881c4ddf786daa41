/*
 * Checks TrainRActivity, the live status screen. It reads an encoded query from the mess extra and
 * runs it in statusTask, which shows a progress dialog while loading. liveStatus builds that query
 * the way TrainRunningStatusActivity.getdetail does, then waits for the dialog to close, after
 * which text and background read the filled views. The tests cover a delayed train shown in red,
 * an on-time train shown in green, a station off the route that brings a retry dialog, and a
 * rotation during loading that must cancel the old task.
 */
package photo.pix.art.trainlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import enquiry.EnquiryServer;

@RunWith(RobolectricTestRunner.class)
public class TrainRActivityTest {

    @Before
    public void startServer() throws Exception {
        EnquiryServer.start();
    }

    /** The request TrainRunningStatusActivity.getdetail builds, for a journey date days from today. */
    static TrainRActivity liveStatus(String trainNo, String station, Calendar date) throws InterruptedException {
        // The query carries the day three ways: jDate and jDateMap as dd-MMM-yyyy, and jDateDay as
        // the short weekday. %23 is the URL-encoded # after the station code, so BRC becomes
        // jStation=BRC%23false.
        String day = new SimpleDateFormat("dd-MMM-yyyy").format(date.getTime());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainRActivity.class).putExtra("mess",
                "trainNo=" + trainNo + "&jStation=" + station + "%23false&arrDepFlag=A&jDate=" + day + "&jDateMap=" + day
                        + "&jDateDay=" + new SimpleDateFormat("EEE").format(date.getTime()));
        final TrainRActivity activity = Robolectric.buildActivity(TrainRActivity.class, intent).setup().get();
        // A closed dialog means the task has finished and either filled the views or shown its
        // error dialog. statusTask is read inside the lambda on every poll.
        MainLooper.idleUntil(() -> !activity.statusTask.progressDialog.isShowing());
        return activity;
    }

    static String text(TrainRActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the background is a ColorDrawable; any other drawable type throws ClassCastException
     * here.
     */
    static int background(TrainRActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void showsLiveStatusOfTheChosenStationAndGoesBack() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Expected times carry tomorrow's dd-MMM. Both pairs differ by 25 minutes, 20:56 to 21:21
        // and 21:06 to 21:31, which matches Delayed by 25 min in red on both delay views.
        String day = new SimpleDateFormat("dd-MMM").format(tomorrow.getTime());
        TrainRActivity activity = liveStatus("12951", "BRC", tomorrow);

        assertEquals("12951 Mumbai Rajdhani", text(activity, R.id.textup));
        assertEquals("Journey Station- Vadodara (BRC)", text(activity, R.id.textbg));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(tomorrow.getTime()), text(activity, R.id.textdate));
        assertEquals("20:56 " + day, text(activity, R.id.textarray));
        assertEquals("21:21 " + day, text(activity, R.id.textacpt));
        assertEquals("21:06 " + day, text(activity, R.id.textschedule));
        assertEquals("21:31 " + day, text(activity, R.id.textacptdept));
        assertEquals("Delayed by 25 min", text(activity, R.id.tadel));
        assertEquals(Color.RED, background(activity, R.id.tadel));
        assertEquals(Color.RED, background(activity, R.id.textdelaydept));
        assertEquals("PF. 2", text(activity, R.id.text1));
        assertEquals("Yet to start from Mumbai Central", text(activity, R.id.textbotm));

        activity.findViewById(R.id.imageViewRBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onTimeTrainShowsGreenDelays() throws Exception {
        // 14601 leaves Jaipur on Wednesdays and is on time
        Calendar wednesday = Calendar.getInstance();
        // Always moves at least one day ahead, so on a Wednesday it lands on the next Wednesday;
        // the loop runs one to seven times.
        do {
            wednesday.add(Calendar.DATE, 1);
        } while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY);
        TrainRActivity activity = liveStatus("14601", "AII", wednesday);

        assertEquals("On Time", text(activity, R.id.tadel));
        // #088a08 is the green that both delay views must take when the train is on time.
        assertEquals(Color.parseColor("#088a08"), background(activity, R.id.tadel));
        assertEquals(Color.parseColor("#088a08"), background(activity, R.id.textdelaydept));
    }

    @Test
    public void stationNotOnTheRouteOffersRetryAndCancelCloses() throws Exception {
        // JP is expected to be off this train's route, so the screen offers Retry. Cancel, the
        // negative button, must finish the activity once the looper has run.
        TrainRActivity activity = liveStatus("12951", "JP", Calendar.getInstance());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Busy. Please retry after some time", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotatingWhileLoadingStopsTheOldTaskAndClosesItsDialog() throws Exception {
        // the fetch waits, so the task is still loading when the screen turns
        ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
        // Tasks are collected in a list that is never run, so statusTask stays loading. mess holds
        // only the train number because no fetch ever happens.
        ActivityController<TrainRActivity> controller = Robolectric.buildActivity(TrainRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainRActivity.class).putExtra("mess", "trainNo=12951")).setup();
        TrainRActivity rotated = controller.get();
        assertTrue(rotated.statusTask.progressDialog.isShowing());

        // recreate destroys the first instance and builds a new one. The old task must be
        // cancelled with its dialog closed, and the new instance starts its own task with a
        // showing dialog.
        controller.recreate();
        assertFalse(rotated.statusTask.progressDialog.isShowing());
        assertTrue(rotated.statusTask.isCancelled());
        assertTrue(controller.get().statusTask.progressDialog.isShowing());
    }
}
