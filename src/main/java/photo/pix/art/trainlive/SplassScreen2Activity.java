/*
 * Shows a grid of promoted apps read from a remote JSON list and, on back, an exit dialog that
 * carries a Facebook native ad. onCreate sets up the RecyclerView with an AdsAdapter over the
 * still-empty items list. fetchAdData then queues a Volley request, and parseAdData turns its
 * response into AdItem entries before rebuilding the adapter. The layout's back control and the
 * dialog's "not now" button both lead to StartActivity. The dialog's exit button sends the task to
 * the background.
 */
package photo.pix.art.trainlive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplassScreen2Activity extends AppCompatActivity {
    LinearLayout backButton;
    RecyclerView recyclerView;
    /**
     * Column count of the grid layout manager, used in onCreate and again after parsing.
     */
    int columns = 2;
    AdsAdapter adapter;
    private NativeAd nativeAd;
    String adsUrl = "http://status.example/android/homeads/apps.json";
    /**
     * Filled by parseAdData and handed to AdsAdapter; this class never clears it, so each parsed
     * response appends to it.
     */
    public ArrayList<AdItem> items = new ArrayList<>();

    /**
     * Each element must be an object with string fields "icon" and "url", which become the item's
     * image URL and link. On the first element that fails to parse, the method returns. Items
     * added so far are kept, but no new adapter is set or notified. For example, with three
     * elements where the second lacks "url", only the first item is added and the grid is not
     * rebuilt.
     */
    public void parseAdData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AdItem item = new AdItem();
                item.setImageUrl(jsonObject.getString("icon"));
                item.setLink(jsonObject.getString("url"));
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("setalldata", "" + e);
                return;
            }

        }
        try {
            // A new adapter and layout manager replace those from onCreate; the notify call then
            // covers every position from 0 to items.size().
            adapter = new AdsAdapter(this, items);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),
                    columns));
            recyclerView.setAdapter(adapter);
            adapter.notifyItemRangeChanged(0, items.size());

        } catch (Exception e) {

        }
    }

    /**
     * True only when an active network exists and reports that it is connected; no active network
     * gives false.
     */
    public boolean isOnline(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected());
    }

    public void fetchAdData() {

        if (isOnline(getApplicationContext())) {


            // adsUrl is passed as the second argument to addToRequestQueue. The response goes to
            // parseAdData. An error is only logged, which leaves the grid as it was.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new JsonArrayRequest(adsUrl,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray jsonArray) {
                            parseAdData(jsonArray);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            VolleyLog.d("ContentValues",
                                    "Error: " + volleyError.getMessage());
                        }
                    }), adsUrl);
        } else {
            // Offline, no request is made and the grid keeps whatever items it already has.
            Toast.makeText(getApplicationContext(),
                    "Please check the internet connectivity",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the exit dialog anew on each back press. It inflates the layout and starts loading a
     * native ad, then shows the dialog before the ad arrives. The ad view is added only when
     * onAdLoaded fires, so the dialog first appears without it; a load error leaves the container
     * empty.
     */
    public void showExitDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.exitdinglog, null);
        final Button btnExit = (Button) dialogView.findViewById(R.id.btnexit);
        final Button btnNotNow = (Button) dialogView.findViewById(R.id.btnnotnow);

        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                int titleColor = Color.WHITE;

                int titlebg = Color.CYAN;

                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.LTGRAY)
                        .setTitleTextColor(titleColor)
                        .setButtonColor(titlebg);
                View mNativeAdView = NativeAdView.render(SplassScreen2Activity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                // Looked up in dialogView, so the ad lands inside the exit dialog rather than in
                // the activity layout.
                LinearLayout native_ad_container = (LinearLayout) dialogView.findViewById(R.id.native_ad_container);
                native_ad_container.addView(mNativeAdView);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();

        AlertDialog.Builder alert = new AlertDialog.Builder(SplassScreen2Activity.this);
        alert.setView(dialogView);
        // Cancelable, so back or an outside tap closes the dialog and leaves the activity as it
        // was.
        alert.setCancelable(true);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Listeners are attached after show(); both use the final dialog reference to dismiss it
        // before acting.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Moves the whole task to the background, then finishes this activity.
                moveTaskToBack(true);
                finish();
            }
        });


        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "Not now" returns to StartActivity and finishes this screen. Since back from
                // StartActivity opens this screen, the two can cycle.
                Intent intent = new Intent(getBaseContext(), StartActivity.class);

                startActivity(intent);
                SplassScreen2Activity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always opens the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splass_screen2);

        backButton = (LinearLayout) findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.cakegrid);
        // The grid gets an adapter over the empty list so the RecyclerView has one before any data
        // arrives.
        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        adapter = new AdsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StartActivity without finishing this activity.
                Intent intent = new Intent(SplassScreen2Activity.this, StartActivity.class);
                startActivity(intent);
            }
        });
        // Runs last, after recyclerView is assigned, because parseAdData uses it.
        fetchAdData();
    }


}
