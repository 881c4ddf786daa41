/*
 * Shows a full-screen splash layout for a fixed delay while an AdMob interstitial loads, then
 * opens StartActivity and shows the interstitial if it has finished loading by then. onCreate
 * creates and requests the ad through setupInterstitialAd, then posts a LaunchRunnable on a
 * Handler. That runnable is the only place the ad is shown. When the ad is closed, its listener
 * requests a fresh ad into the same field.
 */
package photo.pix.art.trainlive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    /**
     * Delay in milliseconds before LaunchRunnable runs, giving the interstitial four seconds to
     * load.
     */
    private static int splashDelay = 4000;

    /**
     * Loads into the existing interstitialAd, so setupInterstitialAd must have created it first.
     */
    private void requestInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    public void setupInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        AdRequest newAdrequest = new AdRequest.Builder()
                .build();
        this.interstitialAd.loadAd(newAdrequest);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next ad once this one is done
                requestInterstitialAd();
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the splash waits; onStop and onDestroy clear the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        AdSettings.addTestDevice("0969d4dd-5c7f-42ab-8dd4-a6ee0197707b");

        setupInterstitialAd();

        Handler handle = new Handler();
        // The Handler is bound to the looper of the thread running onCreate, so run() executes on
        // the UI thread after splashDelay.
        handle.postDelayed(new LaunchRunnable(), splashDelay);

    }

    @Override
    protected void onDestroy() {
        System.gc();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    class LaunchRunnable implements Runnable {
        @Override
        public void run() {
            // StartActivity is started before the ad is shown, so the interstitial appears over it
            // and the user lands there after closing the ad.
            startActivity(new Intent(SplashScreen.this, StartActivity.class));
            try {
                // If the ad has not loaded within the delay, no ad is shown and navigation goes
                // ahead anyway.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e2) {
            }
            finish();
        }
    }
}
