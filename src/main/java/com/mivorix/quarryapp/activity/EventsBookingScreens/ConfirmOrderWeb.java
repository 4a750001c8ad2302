/*
 * Opens the URL passed in the "data" extra inside a WebView, sending the stored access token as an
 * Authorization header. It then turns the page's navigation into an activity result. The
 * WebViewClient watches each URL the page moves to. A URL with an order success path returns
 * isSuccess true and a failure path returns false, and either one finishes the activity. A
 * progress dialog shown before loading is hidden when a page finishes, and pressing back also
 * reports isSuccess false.
 */
package com.mivorix.quarryapp.activity.EventsBookingScreens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;

public class ConfirmOrderWeb extends AppCompatActivity {

    WebView webView;
    DelayedProgressDialog progressDialog;
    Context context;
    LinearLayout llProgress;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_web);

        context = this;
        webView = findViewById(R.id.webview);
        llProgress = findViewById(R.id.llProgress);

        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + webView.getUrl() + "--" + url);

                if (url.contains("order/success") || url.contains("order/payment_success")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isSuccess", true);
                    // Result code 500 is used by all three exits in this activity, so the caller
                    // has to read the isSuccess extra to tell success from failure.
                    setResult(500, resultIntent);
                    finish();

                } else if (url.contains("order/failure") || url.contains("order/payment_failed")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isSuccess", false);
                    setResult(500, resultIntent);
                    finish();
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: " + error);

                // Handing the error to the base class keeps WebViewClient's default behaviour,
                // which cancels the load.
                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " + url);
                // This runs for every page that finishes, including each redirect, not just the
                // first page.
                Utils.hideProgressbar(progressDialog);
            }
        });



        Log.e("html", "onCreate: " + getIntent().getStringExtra("data"));
        // The dialog is assigned before loadUrl is called, so onPageFinished can never see a null
        // progressDialog field.
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());


        // enable the javascript
        webView.getSettings().setJavaScriptEnabled(true);


        // Extra headers passed to loadUrl apply only to this first request, so pages the site
        // navigates to afterwards are requested without this header.
        ArrayMap<String, String> headers = new ArrayMap<String, String>();
        PrefManager prefManager = new PrefManager(getApplicationContext());
        headers.put("Authorization", prefManager.getAccessToken());


        webView.loadUrl(getIntent().getStringExtra("data"), headers);


    }


    @Override
    public void onBackPressed() {
        // Leaving with back is reported to the caller as a failed order.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isSuccess", false);
        setResult(500, resultIntent);
        finish();
        super.onBackPressed();
    }

}
