/*
 * Shows a fixed news page in a WebView, with a progress bar that WebProgressChromeClient advances
 * and then hides at 100. onCreate binds a Handler to the calling thread's looper with this
 * fragment as its callback. Once message 1 is sent, handleMessage reposts it every second until
 * onPause clears the queue.
 */
package app.heart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quasafen.heartffrapp.R;

public class NewsWebFragment extends Fragment implements View.OnClickListener, Handler.Callback {
    private Handler handler;
    private View rootView;
    private WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.loadUrl("http://www.cardionews.example/news.php?types=2");
        webView.setWebViewClient(new InAppWebViewClient(this));
        // JavaScript, DOM storage and automatic window opening are enabled. LOAD_NO_CACHE makes
        // each load go to the network, and the wide viewport lets the page's viewport tag set the
        // layout width.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // progressBar is public because WebProgressChromeClient reaches it through this fragment,
        // so it has to be found before that client is attached.
        progressBar = rootView.findViewById(R.id.progressbar);
        webView.setWebChromeClient(new WebProgressChromeClient(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token matches every pending callback and message, which ends the one-second loop
        // started through handleMessage.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 posts itself again one second later, so a single send keeps it ticking until
        // onPause. Returning false lets the Handler's own handleMessage run as well.
        if (msg.what == 1) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
