/*
 * Shows the railway PNR enquiry page in a JavaScript-enabled WebView, with a progress bar that
 * follows page loading and disappears once a load reaches 100 percent.
 */
package photo.pix.art.trainlive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class TrianSpinner extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indian_train_spinner);
        webView = this.findViewById(R.id.webViewpnr);
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = this.findViewById(R.id.progressBarpnr);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Each new load reports progress below 100 and brings the bar back, so the bar
                // shows for every page, not just the first.
                if(newProgress == 100){

                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.loadUrl("http://www.indianrail.gov.in/enquiry/PNR/PnrEnquiry.html?locale=en");
    }
}
