/*
 * Drives the news fragment's progress bar from WebView loading: values below 100 set the bar, and
 * 100 hides it, with nothing here showing it again.
 */
package app.heart;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressChromeClient extends WebChromeClient {
    private final NewsWebFragment fragment;

    WebProgressChromeClient(NewsWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress != 100) {
            fragment.progressBar.setProgress(newProgress);
        } else {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
