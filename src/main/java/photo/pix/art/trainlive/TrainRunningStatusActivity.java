/*
 * Lets the user enter a train number, loads the stations that train stops at, and opens
 * TrainRActivity with a query for the chosen station and day. Typing five characters runs
 * searchTrain, which builds a form from today's date and starts StationListTask. That task posts
 * the form through the shared HttpHelper on a background thread, and its result returns on the UI
 * thread to parseStations, which fills the station spinner and stationDays. When the post fails
 * with a missing-page error, StationFallbackTask reads the site's home page, stores a new path
 * prefix in preferences and offers a retry. getdetail, bound to a view click, validates the
 * choices and launches the result screen.
 */
package photo.pix.art.trainlive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.nodes.Element;

public class TrainRunningStatusActivity extends AppCompatActivity {
    /**
     * Holds the last form body built: retries reuse it, and getdetail overwrites it with the
     * detailed query before starting TrainRActivity.
     */
    String requestParams = "";
    AutoCompleteTextView trainNoInput;
    /**
     * Holds one entry per option on the station list page, including the placeholder option, so
     * its indexes run one ahead of the station spinner's.
     */
    ArrayList<String> stationDays = new ArrayList<>();
    /**
     * Shared by both tasks and by the cancel listeners, which call disconnect on it to abort the
     * running post.
     */
    HttpHelper http = new HttpHelper();
    private ArrayAdapter<CharSequence> dateAdapter;

    ImageView backButton;


     /**
      * Kept in a field so dialog listeners and onDestroy can cancel the running task and dismiss
      * its dialog.
      */
     StationListTask stationTask;

     StationFallbackTask fallbackTask;




    class ExitOnClickListener implements DialogInterface.OnClickListener {

        TrainRunningStatusActivity host;
        TrainRunningStatusActivity activity;
        ExitOnClickListener(TrainRunningStatusActivity host, TrainRunningStatusActivity activity) {
            this .host = host;
            this .activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Every alert from showAlert ends the whole screen when closed, including the
            // running-day notice from getdetail.
            activity.finish();
        }
    }
    public void showAlert(String message){
        new AlertDialog.Builder(this)
                .setTitle("Attention")
                .setMessage(message)
                .setIcon(R.drawable.ic_launcher_background)
                .setPositiveButton("Close", new ExitOnClickListener(this, this))
                .show();
    }
    /**
     * Replaces the station spinner's adapter with labels of the form name, " -" and code;
     * getdetail later splits the selected label on '-' to get the code back.
     */
    public void populateStations(ArrayList<String> stationList){
        Spinner stationSelector = (Spinner)findViewById(R.id.showlist);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.activity_train_pinners, stationList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.activity_indian_train_dd);
        stationSelector.setAdapter(spinnerArrayAdapter);
    }
    public void populateDates(){
        Spinner dateSpinner = (Spinner) findViewById(R.id.showdate);
          // The day choices come from a string-array resource. getdetail compares the selected
          // text with "Yesterday" and "Tomorrow" and treats anything else as today.
          dateAdapter = ArrayAdapter.createFromResource(this, R.array.entries_list_preference_Run, R.layout.activity_train_pinners);
        dateAdapter.setDropDownViewResource(R.layout.activity_indian_train_dd);
        dateSpinner.setAdapter(dateAdapter);
    }

    /**
     * Posts the station-list form for one train number and fills the spinner from the answer. The
     * chain doInBackground, runFetch, doFetch, fetchStationPage runs off the UI thread. The chain
     * onPostExecute, deliverResult, finishLoad, parseStations runs on it, so only the second half
     * touches views.
     */
    public class StationListTask extends AsyncTask{

         /**
          * Created together with the task, so each new task has its own dialog; onDestroy
          * dismisses it through the stationTask field.
          */
         public ProgressDialog progressDialog = new ProgressDialog(TrainRunningStatusActivity.this);

         TrainRunningStatusActivity host;

         TrainRunningStatusActivity activity;
        public StationListTask(TrainRunningStatusActivity host, TrainRunningStatusActivity activity) {
            this .host = host;
            this .activity = activity;
        }
        protected String fetchStationPage(String... requestParameters) {
            // The path prefix comes from the preference saved by StationFallbackTask; until one is
            // saved, the built-in default is used.
            SharedPreferences url1 = activity.getSharedPreferences("liveURL", Context.MODE_PRIVATE);
            String url = url1.getString("url", null);
            if(url == null)
                url = "q?opt";
            // The prefix must end just before the first parameter's '=' so that "=TrainRunning..."
            // completes it into a query string.
            String mob = "https://enquiry.indianrail.gov.in/mntes/"+url+"=TrainRunning&subOpt=FindStationList";
            String ref = "http://enquiry.indianrail.gov.in/mntes/"+url+"?opt=MainMenu&subOpt=spotTrain&excpType=";
            // requestParameters[0] is the form body built by searchTrain. The post blocks this
            // background thread until the server answers or fails.
            return activity.http.postForm(mob,  requestParameters[ 0],  ref);
        }
        protected void finishLoad(String result){
         super .onPostExecute(result);
         parseStations(result);
     }
        protected String doFetch(String... requestParameters){
            return fetchStationPage(requestParameters);
        }
        public void parseStations(String result) {
            // The dialog is dismissed first, so every outcome below (alert, fallback, retry dialog
            // or filled spinner) appears without it.
            progressDialog.dismiss();
            // The checks run in order on the raw text: first the site's message about the train
            // number, then the exception text postForm returns for a missing page, and only then
            // HTML parsing.
            if (result.contains("Invalid Train No")) {
                activity.showAlert("Invalid Train No !!");
            } else if (result.contains("java.io.FileNotFoundException:")) {
                // look up the current service path and store it
                activity.fallbackTask = new StationFallbackTask(host, activity);
                // The fallback task is given the current form body, but it only fetches the home
                // page and does not use its parameters.
                activity.fallbackTask.execute(new String[]{activity.requestParams});
            } else {
                try {
                    ArrayList<String> stationList = new ArrayList<String>();
                    org.jsoup.select.Elements stations;
                    // If the page has no element with id jStation, getElementById returns null,
                    // and the resulting exception falls through to the server-busy dialog below.
                    stations = org.jsoup.Jsoup.parse(result).getElementById("jStation").select("select > option");
                    activity.stationDays.clear();
                    for (Element station : stations) {
                        // Options whose text contains "Select" are left out of the spinner, but
                        // their title is still recorded, which is why getdetail adds one to the
                        // spinner position. Example: options "Select", A and B give a spinner of A
                        // and B and three titles in stationDays, so picking B (position 1) reads
                        // stationDays index 2.
                        if (!station.text().contains("Select")) {
                            // The option value is cut at its first '#', so a value "ABC#x" on
                            // option "Name" yields the label "Name -ABC".
                            stationList.add(station.text() + " -" + station.val().split("#")[0]);
                        }
                        // Each title is a text of running days, which getdetail searches for
                        // "Daily" or a three-letter English day name.
                        activity.stationDays.add(station.attr("title"));
                    }
                    activity.populateStations(stationList);
                } catch (Exception ex) {
                    // Any parsing failure, including a page that is not the expected form, shows
                    // the retry dialog instead of an empty list.
                    activity.showServerBusyDialog();
                }
            }

        }

        protected String runFetch(String... requestParameters){
            return doFetch(requestParameters);
        }

        protected void deliverResult(String result){
        finishLoad(result);
    }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runFetch((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
        deliverResult((String)o);
    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Wait Loading Station Detail...");
            // Cancelling the dialog, for example with back, stops the task, aborts the post and
            // closes the screen.
            progressDialog.setOnCancelListener(new CancelDialogListener(this, this));
            progressDialog.show();
        }

        class CancelDialogListener implements DialogInterface.OnCancelListener{

            StationListTask ownerTask;
            StationListTask contextTask;

            CancelDialogListener(StationListTask ownerTask, StationListTask contextTask){
                this.ownerTask = ownerTask;
                this.contextTask = contextTask;
            }
            @Override
            public void onCancel(DialogInterface dialog) {
                // This goes through the activity's field rather than this task, so it cancels
                // whichever StationListTask is current.
                contextTask.activity.stationTask.cancel(true);
                contextTask.activity.http.disconnect();
                contextTask.activity.finish();
            }
        }
    }
    /**
     * Runs when the station request reports a missing page. It fetches the site's home page, finds
     * the link labelled "Hindi", and saves the part of its href before the first '=' as the path
     * prefix StationListTask uses. It follows the same split call chain as StationListTask, then
     * shows the retry dialog so the user can repeat the lookup with the new prefix.
     */
    public class StationFallbackTask extends AsyncTask{

         public ProgressDialog progressDialog = new ProgressDialog(TrainRunningStatusActivity.this);

         TrainRunningStatusActivity host;

         TrainRunningStatusActivity activity;
        public StationFallbackTask(TrainRunningStatusActivity host, TrainRunningStatusActivity activity){
        this.host = host;
        this.activity = activity;
    }
        protected String fetchHomePage(String... requestParameters){
            // The parameters are ignored and the home page is fetched with a fixed referer. If
            // reading fails, fetchPage returns "Done" instead of HTML, which then matches no link.
            return activity.http.fetchPage("http://enquiry.indianrail.gov.in/mntes/", "http://www.indianrail.gov.in");
        }
        protected void finishFetch(String result){
            super.onPostExecute(result);
            saveStationUrl(result);
    }

        protected String doFetch(String... requestParameters){
            return fetchHomePage(requestParameters);
        }


        protected void saveStationUrl(String result) {
            progressDialog.dismiss();
            try {
                // Jsoup lowercases the tag name for this lookup, so "A" finds every anchor.
                org.jsoup.select.Elements langs = org.jsoup.Jsoup.parse(result).getElementsByTag("A");
                for (int i = 0; i < langs.size(); i++) {
                    if (langs.get(i).text().equals("Hindi")) {
                        // Only the first matching link is used, and the loop stops after saving
                        // it. If no link matches, nothing is saved and no dialog appears.
                        String url = langs.get(i).attr("href").split("=")[0];
                        SharedPreferences liveurl = activity.getSharedPreferences("liveURL", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = liveurl.edit();
                        editor.putString("url", url);
                        // commit writes synchronously, so the new prefix is stored before the
                        // retry dialog can start another StationListTask.
                        editor.commit();
                        activity.showServerBusyDialog();
                        break;
                    }
                }
            } catch (Exception ex) {
                // Reached only if parsing the page or saving the preference throws.
                activity.showAlert("Error- Please try aftre some time !!");
            }
        }
        protected String runFetch(String... requestParameters){
            try {
                return doFetch(requestParameters);
            }catch (Throwable o){
                o.printStackTrace();
                return String.valueOf(requestParameters);
            }
    }

        protected void deliverResult(String result){
            finishFetch(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runFetch((String[])objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Loading Station Detail...");
        // Cancelling behaves as it does for the station task: the task is cancelled, disconnect is
        // called on the shared helper, and the screen closes.
        progressDialog.setOnCancelListener(new DismissDialogListener(this, this));
        progressDialog.show();
    }

    class DismissDialogListener implements DialogInterface.OnCancelListener{

            StationFallbackTask ownerTask;
            StationFallbackTask contextTask;

        DismissDialogListener(StationFallbackTask ownerTask, StationFallbackTask contextTask) {
                this.ownerTask = ownerTask;
                this.contextTask = contextTask;
            }
            @Override
            public void onCancel(DialogInterface dialog) {
                contextTask.activity.fallbackTask.cancel(true);
                contextTask.activity.http.disconnect();
                contextTask.activity.finish();
            }
        }
    }
    /**
     * Builds the first-step form with an empty station and today's date: the date as two-digit
     * day, English month abbreviation and four-digit year, and the weekday as a three-letter
     * English name.
     */
    public void searchTrain(){
        hideSoftInput();
        Date todayDate = new Date();
        // Locale.ENGLISH keeps month and weekday names in English whatever the device language is.
        String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(todayDate);
        requestParams = "trainNo="+trainNoInput.getText().toString()+
                "&jStation=&jDate=" +formattedDate+ "&jDateMap=" +formattedDate+ "&jDateDay="+ new SimpleDateFormat("EEE", Locale.ENGLISH).format(todayDate);
        stationTask = new StationListTask(this, this);
        // Starting a new task replaces the field, so the dialog listeners and onDestroy act on
        // this latest one.
        stationTask.execute(new String[]{requestParams});
    }

    public void hideSoftInput() {
        // Sets the window's input mode so the soft keyboard stays hidden, rather than directly
        // dismissing a keyboard already shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Handles a view click. It requires a five-character train number and a loaded station list,
     * then checks that the train runs on the chosen day before launching TrainRActivity.
     */
    public void getdetail(View view) {
        String stno;
        Spinner stationSelector = (Spinner)findViewById(R.id.showlist);
        Spinner dateSelector = (Spinner)findViewById(R.id.showdate);
        Date date = new Date();
        if (trainNoInput.getText().toString().length() != 5) {
            trainNoInput.setError("Enter Valid 5 digit Train No");
        } else if (stationSelector.getSelectedItem() == null) {
            showAlert("Invalid Train No");
        } else {
            // Yesterday and Tomorrow shift the time by exactly 86,400,000 ms, a product that still
            // fits in an int; any other choice keeps the current time.
            if (dateSelector.getSelectedItem().toString().equals("Yesterday"))
                date = new Date(date.getTime() - 24 * 60 * 60 * 1000);
            else if (dateSelector.getSelectedItem().toString().equals("Tomorrow"))
                date = new Date(date.getTime() + 24 * 60 * 60 * 1000);

            String jDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(date);
            // only open the status page if the train runs on the chosen day
            if (stationDays.get(stationSelector.getSelectedItemPosition() + 1).contains("Daily") ||
                    stationDays.get(stationSelector.getSelectedItemPosition() + 1).contains(jDay)) {
                // From the label "Name -ABC", the text after the first '-' is "ABC", and
                // "%23false" appends a URL-encoded "#false" to the station code.
                stno = stationSelector.getSelectedItem().toString().split("-")[1] + "%23false";
                String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date);
                // The form repeats searchTrain's fields, with the chosen station, the shifted date
                // and its weekday, plus a fixed arrDepFlag of A.
                requestParams = "trainNo=" + trainNoInput.getText().toString() +
                        "&jStation=" + stno + "&arrDepFlag=A" + "&jDate=" + formattedDate +
                        "&jDateMap=" + formattedDate + "&jDateDay=" + jDay;
                Intent intent = new Intent(TrainRunningStatusActivity.this, TrainRActivity.class);
                // The full query string travels to TrainRActivity as the "mess" extra.
                intent.putExtra("mess", requestParams);
                startActivity(intent);
            } else {
               // Shows the station's raw running-days text; like every showAlert, closing it ends
               // the screen.
               showAlert("Train touches given station on : " + stationDays.get(stationSelector.getSelectedItemPosition() + 1));
            }
        }
    }

     public void setupTrainNoInput(){
        trainNoInput = this.findViewById(R.id.showno);
        // The watcher starts a search as soon as the text reaches five characters.
        trainNoInput.addTextChangedListener(new SearchTextWatcher(this, this));
    }
    class SearchTextWatcher implements TextWatcher{

        TrainRunningStatusActivity host;
        TrainRunningStatusActivity activity;

        SearchTextWatcher(TrainRunningStatusActivity host, TrainRunningStatusActivity activity) {
            this.host = host;
            this.activity = activity;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change that leaves exactly five characters, so editing one digit of a
            // full number starts a new search.
            if(s.length() == 5)
                activity.searchTrain();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Retry reruns StationListTask with the stored requestParams, so it repeats the same train and
     * date with any prefix saved in the meantime. Cancel only shows a toast and leaves the screen
     * open.
     */
    public void showServerBusyDialog(){
        new AlertDialog.Builder(this)
                .setTitle("Attention")
                .setMessage("Server Busy. Please retry after some time")
                .setIcon(R.drawable.ic_launcher_background)
                .setPositiveButton("Retry", new RetryOnClickListener(this, this))
                .setNegativeButton("Cancel", new CancelOnClickListener(this, this))
                .show();
    }
    class RetryOnClickListener implements DialogInterface.OnClickListener{

        TrainRunningStatusActivity host;
        TrainRunningStatusActivity activity;
        RetryOnClickListener(TrainRunningStatusActivity host, TrainRunningStatusActivity activity) {
            this .host = host;
            this .activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A new task object is needed because an AsyncTask instance can execute only once.
            activity.stationTask = new StationListTask(host,  activity);
            activity.stationTask.execute(new String[]{activity.requestParams});
        }
    }
    class CancelOnClickListener implements DialogInterface.OnClickListener{

        TrainRunningStatusActivity host;
        TrainRunningStatusActivity activity;

        CancelOnClickListener(TrainRunningStatusActivity host, TrainRunningStatusActivity activity) {
            this .host = host;
            this .activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast toast = Toast.makeText(activity, "Try again after some time :(", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    @Override
    public void onBackPressed() {
        super .onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        // Keeps the display on and hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_train_status);
        hideSoftInput();

        setupTrainNoInput();
        populateDates();
      backButton = findViewById(R.id.imgb);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // An incoming "mess" extra prefills the train number and starts a search at once.
        String data = getIntent().getStringExtra("mess");
        if(data != null) {
            AutoCompleteTextView trainno = findViewById(R.id.showno);
            trainno.setText(data);
            searchTrain();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each task is cancelled and its dialog dismissed here, so no result reaches onPostExecute
        // after the screen is destroyed and no dialog outlives its window. cancel(true) also
        // interrupts the background thread.
        if (stationTask != null) {
            stationTask.cancel(true);
            stationTask.progressDialog.dismiss();
        }
        if (fallbackTask != null) {
            fallbackTask.cancel(true);
            fallbackTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
