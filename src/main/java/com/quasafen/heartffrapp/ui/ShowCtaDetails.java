/*
 * Opens a web page for one CTA record in a WebView. The "cta_no" extra, with its spaces removed,
 * is appended to a fixed base address. That page is loaded with JavaScript, DOM storage and
 * geolocation enabled and the cache bypassed. CtaWebViewClient and CtaWebChromeClient each receive
 * this activity, and the back icon closes it.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quasafen.heartffrapp.R;

import app.ui.listener.CtaWebChromeClient;
import app.ui.listener.CtaWebViewClient;

public class ShowCtaDetails extends BaseActivity implements View.OnClickListener, Handler.Callback {
    public ImageView backIv;
    public String url = "https://www.heartmodel.example/HeartModel/#/modelid/ID";
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_cta_details);

        Intent intent = getIntent();
        String artNum = intent.getStringExtra("cta_no");
        // Example: "A 12" becomes "A12" before it is appended. An empty extra loads the base
        // address alone.
        if (!artNum.isEmpty()) {
            artNum = artNum.replace(" ", "");
            url += artNum;
        }
        Log.i("heartffrapp_log", "" + url);

        backIv = (ImageView) findViewById(R.id.back_iv);
        webView = findViewById(R.id.webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new CtaWebViewClient(ShowCtaDetails.this));
        WebSettings webSettings = webView.getSettings();
        /*let JS open windows*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /*enable site geolocation*/
        webSettings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE fetches each resource from the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // With a wide viewport the WebView honours the page's viewport meta tag instead of using
        // the screen width.
        webSettings.setUseWideViewPort(true);

        progressBar = findViewById(R.id.progressbar);
        webView.setWebChromeClient(new CtaWebChromeClient(ShowCtaDetails.this));

        backIv.setOnClickListener(this);
        new Handler(Looper.myLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {


        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
