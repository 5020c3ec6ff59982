/*
 * Returns false for every URL, so links keep loading inside the same WebView rather than being
 * handed to another app.
 */
package app.ui.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quasafen.heartffrapp.ui.ShowCtaDetails;

public class CtaWebViewClient extends WebViewClient {
    public CtaWebViewClient(ShowCtaDetails activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
