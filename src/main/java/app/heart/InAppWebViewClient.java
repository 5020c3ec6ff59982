/*
 * Keeps navigation inside the WebView, because returning false from shouldOverrideUrlLoading lets
 * the view load every URL itself.
 */
package app.heart;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InAppWebViewClient extends WebViewClient {
    InAppWebViewClient(NewsWebFragment fragment) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
