/*
 * Fetches a train's live running status by posting the form string from the "mess" extra in a
 * background AsyncTask. It then parses the returned HTML table and writes each known row into
 * TextViews. A progress dialog shows during the fetch; cancelling it cancels the task, disconnects
 * the shared HttpHelper and closes the activity. Any parse failure opens a Retry/Cancel dialog:
 * Retry starts a new task with the same form, and Cancel shows a toast and finishes. Each new task
 * replaces statusTask, and the task reaches the activity through its contextActivity field.
 */
package photo.pix.art.trainlive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Shows live running status for the request passed in the "mess" extra. Failures lead to a
 * Retry/Cancel dialog.
 */
public class TrainRActivity extends AppCompatActivity {
    /**
     * Current fetch task; onCreate, methodfresh and RetryClickListener each replace it, and
     * onDestroy cancels it.
     */
    StatusFetchTask statusTask;
    /**
     * One HttpHelper shared by every task, so the cancel listener can call disconnect on whichever
     * request is running.
     */
    HttpHelper fetcher = new HttpHelper();
    /**
     * Form body posted by each task; set from the "mess" extra in onCreate and reused by retries
     * and refreshes. A missing extra leaves it null.
     */
    String requestParams = "";

    /**
     * The onClick of imageViewRBack: goes back on the tap that calls it.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Failure dialog: Retry re-runs the fetch with the same form, Cancel ends the screen.
     */
    public void showRetryDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Attention")
                .setMessage("Server Busy. Please retry after some time")
                .setIcon(R.drawable.ic_launcher_background)
                .setPositiveButton("Retry", new RetryClickListener(this, this))
                .setNegativeButton("Cancel", new CancelClickListener(this, this))
                .show();
    }

    /**
     * Refresh handler taking a View, as an onClick does: starts a new task with the same form,
     * replacing statusTask.
     */
    public void methodfresh(View view) {
        statusTask = new StatusFetchTask(this, this);
        statusTask.execute(new String[]{requestParams});
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indian_train_r);
        requestParams = getIntent().getStringExtra("mess");
        statusTask = new StatusFetchTask(this, this);
        statusTask.execute(new String[]{requestParams});
    }

    @Override
    protected void onDestroy() {
        // A task still loading must not touch this activity's dialogs or views once it is gone.
        statusTask.cancel(true);
        statusTask.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Both constructor arguments are the same activity here; onClick uses contextActivity for the
     * new task and for its form.
     */
    class RetryClickListener implements DialogInterface.OnClickListener {
        TrainRActivity ownerActivity;
        TrainRActivity contextActivity;

        RetryClickListener(TrainRActivity ownerActivity, TrainRActivity contextActivity) {
            this.ownerActivity = ownerActivity;
            this.contextActivity = contextActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            contextActivity.statusTask = new StatusFetchTask(ownerActivity, contextActivity);
            contextActivity.statusTask.execute(new String[]{contextActivity.requestParams});
        }
    }

    /**
     * Raw AsyncTask whose Object parameters are cast to String[] and String. The worker-thread
     * chain is doInBackground, fetchStatusAsync, fetchStatusInBackground, fetchTrainStatus. The
     * UI-thread chain is onPostExecute, deliverResult, handleResult, parseStatus.
     */
    public class StatusFetchTask extends AsyncTask {
        /**
         * Built from the enclosing activity when the task is constructed, so each task has its own
         * dialog.
         */
        public ProgressDialog progressDialog = new ProgressDialog(TrainRActivity.this);
        TrainRActivity ownerActivity;
        TrainRActivity contextActivity;

        protected String fetchTrainStatus(String... params) {
            // The path segment before "=TrainRunning" comes from the "url" entry of the "liveURL"
            // preferences. It defaults to "q?opt", giving a path ending
            // "q?opt=TrainRunning&subOpt=ShowRunC".
            String search = contextActivity.getSharedPreferences("liveURL", Context.MODE_PRIVATE).getString("url", null);
            if (search == null) {
                search = "q?opt";
            }
            // params[0] is the request form given to execute().
            return contextActivity.fetcher.postForm("https://enquiry.indianrail.gov.in/mntes/" + search + "=TrainRunning&subOpt=ShowRunC",
                    params[0], "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=TrainRunning&subOpt=FindStationList");
        }

        protected void handleResult(String result) {
            // Calls the base onPostExecute directly, then parseStatus does the UI work.
            super.onPostExecute(result);
            parseStatus(result);
        }

        public StatusFetchTask(TrainRActivity ownerActivity, TrainRActivity contextActivity) {
            this.ownerActivity = ownerActivity;
            this.contextActivity = contextActivity;
        }

        protected String fetchStatusInBackground(String... params) {
            return fetchTrainStatus(params);
        }

        /**
         * Dismisses the progress dialog, resets the layout, then walks each row of the ResTab
         * table. Only rows with exactly two cells are used. The first cell is the label matched
         * against known strings, and the second is the value written to the matching TextView;
         * unknown labels are ignored.
         */
        protected void parseStatus(String result) {
            progressDialog.dismiss();
            Document doc;
            try {
                doc = Jsoup.parse(result);
                // Jsoup returns null from getElementById when no element has id ResTab. The
                // resulting NullPointerException goes to the catch below, so a page without the
                // table yields the retry dialog.
                Elements tatble = doc.getElementById("ResTab").select("tr");
                Elements inputElement = doc.select("input.ask4");
                String[] inputArray = new String[tatble.size()];
                // Re-inflating the layout clears values left from a previous run before the new
                // ones are set.
                contextActivity.setContentView(R.layout.activity_indian_train_r);
                for (int i1 = 0; i1 < tatble.size(); i1++) {
                    Elements paragrahElement = tatble.get(i1).select("td");
                    if (paragrahElement.size() == 2) {
                        inputArray[i1] = paragrahElement.get(1).text();
                        String color;
                        // Labels are checked in this order: "Delay Arrival" first, then the two
                        // departure labels, then "Delay Departure" in the else branch, then the
                        // rest.
                        if (!paragrahElement.get(0).text().equals("Delay Arrival")) {
                            if (paragrahElement.get(0).text().equals("Scheduled Departure")) {
                                ((TextView) contextActivity.findViewById(R.id.textschedule)).setText(paragrahElement.get(1).text());
                            } else if (paragrahElement.get(0).text().equals("Actual Departure")) {
                                ((TextView) contextActivity.findViewById(R.id.textacptdept)).setText(paragrahElement.get(1).text());
                            } else if (!paragrahElement.get(0).text().equals("Delay Departure")) {
                                if (paragrahElement.get(0).text().equals("Exp. Platform No.")) {
                                    ((TextView) contextActivity.findViewById(R.id.text1)).setText("PF. " + paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Last Location")) {
                                    ((TextView) contextActivity.findViewById(R.id.textbotm)).setText(paragrahElement.get(1).text());
                                    // Stops at the "Last Location" row, so later rows are never
                                    // shown. Example: rows Train Name, Last Location, Journey Date
                                    // write only the first two.
                                    return;
                                } else if (paragrahElement.get(0).text().equals("Train Name")) {
                                    ((TextView) contextActivity.findViewById(R.id.textup)).setText(paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Journey Station")) {
                                    ((TextView) contextActivity.findViewById(R.id.textbg)).setText("Journey Station- " + paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Journey Date")) {
                                    ((TextView) contextActivity.findViewById(R.id.textdate)).setText(paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Scheduled Arrival")) {
                                    ((TextView) contextActivity.findViewById(R.id.textarray)).setText(paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Expected Arrival")) {
                                    ((TextView) contextActivity.findViewById(R.id.textacpt)).setText(paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Expected Departure")) {
                                    ((TextView) contextActivity.findViewById(R.id.textacptdept)).setText(paragrahElement.get(1).text());
                                } else if (paragrahElement.get(0).text().equals("Actual Arrival")) {
                                    ((TextView) contextActivity.findViewById(R.id.textacpt)).setText(paragrahElement.get(1).text());
                                }
                            } else {
                                ((TextView) contextActivity.findViewById(R.id.textdelaydept)).setText(paragrahElement.get(1).text());
                                // Red background when the departure-delay text contains "Delayed",
                                // green otherwise; "Delayed by 10 min" turns red, "On Time" turns
                                // green.
                                if (paragrahElement.get(1).text().contains("Delayed")) {
                                    color = "#ffff0000";
                                } else {
                                    color = "#088a08";
                                }
                                ((TextView) contextActivity.findViewById(R.id.textdelaydept)).setBackgroundColor(Color.parseColor(color));
                            }
                        } else {
                            ((TextView) contextActivity.findViewById(R.id.tadel)).setText(paragrahElement.get(1).text());
                            // Same colour rule for the arrival-delay row, which is written to
                            // tadel.
                            if (paragrahElement.get(1).text().contains("Delayed")) {
                                color = "#FF0000";
                            } else {
                                color = "#088a08";
                            }
                            ((TextView) contextActivity.findViewById(R.id.tadel)).setBackgroundColor(Color.parseColor(color));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or filling the views opens the Retry/Cancel dialog
                // instead of showing partial data.
                contextActivity.showRetryDialog();
            }
        }

        protected String fetchStatusAsync(String... params) {
            return this.fetchStatusInBackground(params);
        }

        protected void deliverResult(String result) {
            this.handleResult(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] cast holds because every execute call in this class passes a String
            // array.
            return this.fetchStatusAsync((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.deliverResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
            // for the whole fetch.
            super.onPreExecute();
            progressDialog.setMessage("Loading Live Status...");
            // Both arguments are this task; the listener uses only contextTask.
            progressDialog.setOnCancelListener(new TaskCancelListener(this, this));
            progressDialog.show();
        }


        class TaskCancelListener implements DialogInterface.OnCancelListener {
            StatusFetchTask contextTask;
            StatusFetchTask ownerTask;

            TaskCancelListener(StatusFetchTask ownerTask, StatusFetchTask contextTask) {
                this.ownerTask = ownerTask;
                this.contextTask = contextTask;
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels the activity's current statusTask, which is this task unless a retry
                // replaced it. It then calls disconnect on the shared fetcher and closes the
                // screen.
                contextTask.contextActivity.statusTask.cancel(true);
                contextTask.contextActivity.fetcher.disconnect();
                contextTask.contextActivity.finish();
            }
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        TrainRActivity ownerActivity;
        TrainRActivity contextActivity;

        CancelClickListener(TrainRActivity ownerActivity, TrainRActivity contextActivity) {
            this.ownerActivity = ownerActivity;
            this.contextActivity = contextActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel ends the screen with a toast instead of retrying.
            Toast.makeText(contextActivity, "Try again after some time :(", Toast.LENGTH_SHORT).show();
            contextActivity.finish();
        }
    }
}
