/*
 * Opens a URL, passed in the launch intent, in a full-screen WebView with JavaScript and DOM
 * storage enabled. A progress animation starts as the views are bound and is dismissed by the
 * WebViewClient when a page finishes loading. Downloads are handed to the external browser. The
 * hardware back key walks the WebView's history before closing the activity.
 */
package com.ixnonix.egyptair.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.Utilities;
import com.ixnonix.egyptair.app.ui.base.BaseActivity;
import com.ixnonix.egyptair.app.ui.views.PlaneProgress;

public class WebViewActivity extends BaseActivity {
    private static String URL_KEY = "url_key";

    private String url = "";
    private Context context;
    private WebView webView;
    private String title = "";
    private TextView txtError;
    private ImageView imgBack;
    private PlaneProgress progressWebView;

    public static void startWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);

    }

    /**
     * Builds the same intent as startWebViewActivity without starting it, so the caller decides
     * how to launch it.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }

    /**
     * Runs on every finished page load, including redirects and in-page navigations. Dismissing
     * the progress each time keeps it hidden after the first load.
     */
    private WebViewClient callBack = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressWebView.dismiss();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_web_view);

        context = this;
        initializeViews();
        setListeners();

        // Read only after initializeViews, because loadUrl needs the bound and configured WebView.
        url = getIntent().getStringExtra(URL_KEY);
        webView.loadUrl(url);
    }

    @Override
    protected void initializeViews() {
        webView = findViewById(R.id.webViewGeneral);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(callBack);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // downloads are handed over to the external browser
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Utilities.openBrowser(url, context);
            }
        });


        txtError = findViewById(R.id.txtErrorWebView);
        imgBack = findViewById(R.id.imgBack);
        progressWebView = findViewById(R.id.progressWebView);
        // The error view starts hidden; nothing in this activity shows it again.
        txtError.setVisibility(View.GONE);
        progressWebView.startAnimation();

    }

    @Override
    protected void setListeners() {
        // The on-screen back arrow goes through onBackPressed, a separate path from the key
        // handling in onKeyDown.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's press event is handled. Returning true consumes it, so the default
        // back handling in super is skipped.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
