/*
 * Menu of train enquiry options. One button opens the running-status screen; the others each open
 * a ViewAllActivity page, with ads shown along the way. Two interstitials are used. An AdMob one
 * is created in onCreate, shown (if loaded) when opening TrainRunningStatusActivity, and reloaded
 * after each close. A Facebook one is created fresh on each web-page tap and shown from the
 * activity's own onAdLoaded. A Facebook native ad is rendered into native_main_container once
 * loaded.
 */
package photo.pix.art.trainlive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TrainInquiryActivity extends AppCompatActivity implements InterstitialAdListener {


    LinearLayout runningStatusButton;
    LinearLayout stationButton;
    LinearLayout scheduleButton;
    LinearLayout newsButton;
    RippleView backButton;

    private NativeAd nativeAd;
    /**
     * Fully qualified because the AdMob InterstitialAd import holds the short name.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Created once in onCreate by initAdMobInterstitial and reused; its close listener reloads it.
     */
    private InterstitialAd adMobInterstitial;

    /**
     * Each call replaces interstitialAd with a new instance and starts its load; this activity
     * shows it from onAdLoaded.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_train_inquiry);

        // Both ad set-ups run before the buttons are wired, so adMobInterstitial exists before any
        // click can use it.
        loadNativeAd();
        initAdMobInterstitial();


        runningStatusButton = (LinearLayout) findViewById(R.id.runningstatus);
        stationButton = (LinearLayout) findViewById(R.id.train_station);
        scheduleButton = (LinearLayout) findViewById(R.id.train_schedule);
        newsButton = (LinearLayout) findViewById(R.id.train_news);
        backButton = (RippleView) findViewById(R.id.back);


        runningStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainInquiryActivity.this, TrainRunningStatusActivity.class);
                startActivity(intent);
                try {
                    // Shown only if already loaded, otherwise the status screen opens without an
                    // ad. The activity is started first, so the ad appears over it.
                    if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    }
                } catch (Exception e) {
                }
            }
        });
        stationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainInquiryActivity.this, ViewAllActivity.class);
                // The three web buttons differ only in their "site" and "title" extras; each then
                // starts a new Facebook interstitial load.
                intent.putExtra("site", "http://www.indianrail.gov.in/enquiry/StaticPages/StaticEnquiry.jsp?StaticPage=index.html");
                intent.putExtra("title", "Train Station Live");
                startActivityForResult(intent, 20);
                try {
                    loadInterstitialAd();
                } catch (Exception e) {
                }
            }
        });
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainInquiryActivity.this, ViewAllActivity.class);
                intent.putExtra("site", "https://enquiry.indianrail.gov.in/ntes/index.html");
                intent.putExtra("title", "Live Schdule");
                startActivityForResult(intent, 20);
                try {
                    loadInterstitialAd();
                } catch (Exception e) {
                }
            }
        });
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainInquiryActivity.this, ViewAllActivity.class);
                intent.putExtra("site", "https://www.financialexpress.com/infrastructure/railways/");
                intent.putExtra("title", "News Status");
                startActivityForResult(intent, 20);
                try {
                    loadInterstitialAd();
                } catch (Exception e) {
                }
            }
        });

        // Uses the ripple-complete callback rather than a click, so the ripple animation finishes
        // before the screen goes back.
        backButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                onBackPressed();
            }
        });
    }


    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        this.nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Uses the HEIGHT_120 template, smaller than the HEIGHT_300 one used in
                // StartActivity.
                View nativeAdView = NativeAdView.render(TrainInquiryActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_main_container);
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        this.nativeAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the Facebook interstitial as soon as it loads; loadInterstitialAd is the only
        // place that registers this listener.
        interstitialAd.show();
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

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Same set-up as SplashScreen's interstitial. It loads with a plain AdRequest, then sets a
     * listener whose onAdClosed requests the next ad through requestAdMobAd, so one is ready for
     * the next tap.
     */
    public void initAdMobInterstitial() {
        this.adMobInterstitial = new InterstitialAd(this);
        this.adMobInterstitial.setAdUnitId(getResources().getString(R.string.intritial_id));
        AdRequest newAdrequest = new AdRequest.Builder()
                .build();
        this.adMobInterstitial.loadAd(newAdrequest);
        this.adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next ad once this one is done
                requestAdMobAd();
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Loads into the existing adMobInterstitial, so initAdMobInterstitial must have created it
     * first.
     */
    private void requestAdMobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adMobInterstitial.loadAd(adRequest);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
