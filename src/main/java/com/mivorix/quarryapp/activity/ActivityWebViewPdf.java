/*
 * Shows a PDF inside a WebView. onCreate reads the "pdfLink" and "title" extras from the launching
 * Intent and puts the title in the header. It wires the back arrow to close the screen, then loads
 * the link inside an online viewer page instead of opening the file directly.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;

public class ActivityWebViewPdf extends QuarryBaseActivity {

    WebView webView;
    ImageView imageViewBack;
    TextView textViewTitle;
    Context context;

    /**
     * Both start empty, so the header and URL still build when the Intent has no extras at all. If
     * extras exist but lack a key, getStringExtra returns null for it.
     */
    String pdfLink = "",title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pdf);

        context = this;
        if (getIntent().getExtras() != null) {
            pdfLink = getIntent().getStringExtra("pdfLink");
            title = getIntent().getStringExtra("title");
        }

        webView = findViewById(R.id.webViewNew);
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewTitle = findViewById(R.id.textViewTitle);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        textViewTitle.setText(title);

        imageViewBack.setOnClickListener(view -> finish());

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Built-in zoom lets the user pinch-zoom the rendered pages inside the viewer.
        settings.setBuiltInZoomControls(true);

        Log.e("pdfLink", "onCreate: " + pdfLink);

        // The PDF is rendered through the Google Drive embedded viewer
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(pdfLink));

    }
}
