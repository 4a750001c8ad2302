/*
 * Displays a web page whose title and address come from the launching intent, as ActivityTermsPage
 * supplies them. onCreate reads pageName and link, init configures a WebView with JavaScript and
 * DOM storage enabled, shows a progress dialog and starts the load, and setMenu shows the title
 * and back arrow. The WebViewClient keeps link navigation inside the WebView and hides the dialog
 * when a page finishes loading.
 */
package com.mivorix.quarryapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;

public class ActivityTermsAndPrivacy extends NoInternetActivity {
    WebView webView;
    Context context;
    /**
     * Empty defaults apply only when there are no extras; if extras exist but a key is missing,
     * getStringExtra makes that field null.
     */
    String pageName = "", link = "";
    PrefManager prefManager;
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy);

        context = this;
        prefManager = new PrefManager(context);
        if (getIntent().getExtras() != null) {
            pageName = getIntent().getStringExtra("pageName");
            link = getIntent().getStringExtra("link");
        }

        init();
        setMenu();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(){
        webView = findViewById(R.id.webView);

        // Shown before the load starts and hidden in onPageFinished below, which fires again for
        // each later page loaded inside the WebView.
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog,getSupportFragmentManager());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: "+webView.getUrl()+"--"+url);
                // Returning false lets the WebView load the requested URL itself instead of
                // passing it to another app.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " +url);
                Utils.hideProgressbar(progressDialog);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });

        // Loading starts after the client is set, so its callbacks also apply to this first page.
        webView.loadUrl(link);
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);

        TextView textViewTitle = findViewById(R.id.textViewTitle);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        // The title is whatever the caller passed, for example the string resource
        // ActivityTermsPage picks for each row.
        textViewTitle.setText(pageName);

        imageViewBack.setOnClickListener(v -> finish());
    }
}
