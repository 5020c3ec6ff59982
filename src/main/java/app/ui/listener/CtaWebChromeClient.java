/*
 * Mirrors a WebView's loading progress into the activity's progress bar and hides the bar once
 * loading reaches 100.
 */
package app.ui.listener;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quasafen.heartffrapp.ui.ShowCtaDetails;

public class CtaWebChromeClient extends WebChromeClient {
    public final ShowCtaDetails activity;

    public CtaWebChromeClient(ShowCtaDetails activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Values below 100 only set the progress; the bar is not made visible again here after it
        // has been hidden.
        if(newProgress != 100) {
            activity.progressBar.setProgress(newProgress);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
