/*
 * Main menu screen. It loads a Facebook native ad and banner into the layout, plays a looping
 * Lottie animation, initializes Firebase Analytics and OneSignal, and wires two buttons. The train
 * inquiry button opens TrainInquiryActivity. The reservation button opens ViewAllActivity with a
 * page and title, then loads a Facebook interstitial. Because the activity is its own
 * InterstitialAdListener, onAdLoaded shows that ad at once. Back goes to SplassScreen2Activity and
 * finishes this screen.
 */
package photo.pix.art.trainlive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

public class StartActivity extends AppCompatActivity implements InterstitialAdListener {

    private NativeAd nativeAd;
    private AdView bannerAd;
    /**
     * Created anew on each reservation tap by loadInterstitialAd, replacing the previous instance.
     */
    private InterstitialAd interstitialAd;

    private FirebaseAnalytics analytics;

    LinearLayout trainInquiryButton;
    LinearLayout reservationButton;

    @Override
    public void onBackPressed() {
        // Back opens the exit-dialog screen instead of leaving the app, and finishes this one.
        Intent intent = new Intent(this, SplassScreen2Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The ad view is rendered only after a successful load and is appended to
     * native_main_container; an error leaves the container as it is.
     */
    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        this.nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                View nativeAdView = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The activity is the listener, so its own onAdLoaded below shows this ad.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        AdSettings.addTestDevice("6f5c0d7a-56ab-47ae-b9c2-4ecadd1aec84");

        loadNativeAd();

        // The banner view is added to banner_container before loading, so it fills in place when
        // the ad arrives.
        bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerAdContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerAdContainer.addView(bannerAd);
        bannerAd.loadAd();

        trainInquiryButton = (LinearLayout) findViewById(R.id.traininquiry);
        reservationButton = (LinearLayout) findViewById(R.id.reservation);

        LottieAnimationView mAnimationView = (LottieAnimationView) findViewById(R.id.ratusAnimation);
        mAnimationView.loop(true);
        mAnimationView.playAnimation();

        analytics = FirebaseAnalytics.getInstance(this);

        // Notifications that arrive while the app is in front are shown as system notifications,
        // and the user is unsubscribed when notifications are disabled.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();


        trainInquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, TrainInquiryActivity.class);
                startActivity(intent);
            }
        });
        reservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartActivity.this, ViewAllActivity.class);
                // The page address and the screen title travel as the "site" and "title" extras.
                intent.putExtra("site", "http://www.indianrail.gov.in/enquiry/PNR/PnrEnquiry.html?locale=en");
                intent.putExtra("title", "Reservation Record");
                startActivityForResult(intent, 20);
                // The interstitial load starts after the page activity is launched, so the ad is
                // shown once it loads, after the page has opened.
                try {
                    loadInterstitialAd();
                } catch (Exception e) {
                }
            }
        });

        mAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens this app's Play Store listing through an ACTION_VIEW intent; any
                    // exception, such as no app to handle the URI, is caught and ignored.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=photo.pix.art.trainlive");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it loads; the other listener callbacks do nothing.
        StartActivity.this.interstitialAd.show();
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

    /**
     * Empty override of the pointer-capture callback.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
