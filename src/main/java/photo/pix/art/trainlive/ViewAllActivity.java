/*
 * Shows any web page passed in by intent: the "site" extra is loaded into a WebView and the
 * "title" extra labels the screen. A chrome client drives the progress bar and window title from
 * load progress, and a WebViewClient keeps clicked links inside the same WebView. Back steps
 * through the WebView's history before leaving, and the ripple back control closes the screen.
 */
package photo.pix.art.trainlive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

public class ViewAllActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;
    RippleView backRipple;

    @Override
    public void onBackPressed() {
        finish();
        super .onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_all);
        progressBar = this.findViewById(R.id.progressBar);
        webView = this.findViewById(R.id.webView);
        titleView = this.findViewById(R.id.title);
        backRipple = this.findViewById(R.id.back);
        titleView.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("site"));
        // With a wide viewport, the smallest initial scale makes pages open zoomed out to their
        // full width, and the built-in controls let the user zoom in.
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // File URLs may be loaded, but scripts on them cannot read other file URLs or content from
        // other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        progressBar.setMax(100);
        webView.setWebViewClient(new WebViewClient());
        // Each setWebViewClient call replaces the previous client, so only the one set last,
        // below, handles navigation and errors.
        webView.setWebViewClient(new SiteWebViewClient());


        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress){
               // The bar is shown again on each progress step, so any new load makes it reappear
               // until it reaches 100.
               progressBar.setVisibility(View.VISIBLE);
               progressBar.setProgress(progress);
                ViewAllActivity.this.setTitle("Loading...");
                if(progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // On completion, the window title switches from "Loading..." to the page's own
                    // title.
                    ViewAllActivity.this.setTitle(view.getTitle());
                }
                super .onProgressChanged(view, progress);
            }

        });
        webView.setWebViewClient(new SiteWebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This form of the callback can also fire for a failed subresource, not only the
                // main page, so a single missing image can show the toast.
                Toast.makeText(getApplicationContext(), "Net Connection is very slow", Toast.LENGTH_SHORT).show();

                super .onReceivedError(view, request, error);
            }
        });
        // Starts the bar at 60 out of 100 until the first progress callback sets the real value.
        progressBar.setProgress(60);
        backRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // This goes through onBackPressed, so the ripple closes the screen even when the
                // WebView has history.
                onBackPressed();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior
        return super .onKeyDown(keyCode, event);
    }
    private class SiteWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Loading the URL here and returning true keeps every clicked link in this WebView
          // instead of an external browser, and shows the bar at once.
          view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;

        }
    }
}
