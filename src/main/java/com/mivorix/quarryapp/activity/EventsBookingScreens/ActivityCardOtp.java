/*
 * Shows a payment gateway page in a WebView and turns its redirect into an activity result. The
 * HTML in the "gate_way" extra is loaded with JavaScript, DOM storage and cookies (including
 * third-party ones) enabled, and mixed content blocked. A progress dialog is shown before loading
 * and hidden when a page finishes. Each navigation URL is checked for success or failure paths; on
 * a match the screen sets result code 200 with an "isSuccess" boolean extra and finishes, so the
 * caller must check for 200 rather than RESULT_OK.
 */
package com.mivorix.quarryapp.activity.EventsBookingScreens;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.mivorix.quarryapp.util.Utils;

public class ActivityCardOtp extends AppCompatActivity {
    WebView webview;
    Context context;
    DelayedProgressDialog progressDialog;
    LinearLayout llProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_otp);
        context = this;
        webview = findViewById(R.id.webview);
        llProgress = findViewById(R.id.llProgress);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webview, true);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + webview.getUrl() + "--" + url);

                // Payment result pages close this screen and report the outcome
                if (url.contains("order/success") || url.contains("order/payment_success")) {
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", true);
                    // Uses the custom code 200 for both outcomes, so the caller tells them apart
                    // only by the "isSuccess" extra.
                    setResult(200, intent);
                    finish();
                } else if (url.contains("order/failure") || url.contains("order/payment_failed")) {
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", false);
                    setResult(200, intent);
                    finish();
                }
                // Returning false lets the WebView load every URL itself, including the result
                // pages matched above.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: " + error);
                // The default WebViewClient handling cancels the load, so a page with a
                // certificate error does not load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " + url);
                // Runs for every finished page, not only the first, and hides the dialog shown in
                // onCreate.
                Utils.hideProgressbar(progressDialog);
            }
        });

        // Created after the client is set but before loading starts, so onPageFinished never sees
        // an unset field.
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());
        Log.e("html", "onCreate: " + getIntent().getStringExtra("data"));
        webview.getSettings().setJavaScriptEnabled(true);
        // A null base URL makes the page's origin about:blank, so relative links in the HTML do
        // not resolve against any server.
        webview.loadDataWithBaseURL(null, getIntent().getStringExtra("gate_way"), "text/html", "UTF-8", null);

    }
}
