/*
 * Presents four legal-document rows, each opening ActivityTermsAndPrivacy with a title from string
 * resources and a fixed web address. init attaches one click handler per row, and each handler
 * builds its own intent with the pageName and link extras that the viewer reads in its onCreate.
 * setMenu sets a fixed screen title and a back arrow that finishes the screen. Adding a row takes
 * a layout view, a lookup in init and a handler that sets both extras, because the viewer uses
 * both of them.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;

public class ActivityTermsPage extends AppCompatActivity {

    Context context;
    RelativeLayout relativeLayoutTermsOfUse, relativeLayoutPrivacyPolicy, relativeLayoutRulesOfSale, relativeLayoutTermsOfSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_page);

        context = this;
        init();
        setMenu();
    }

    public void init() {
        relativeLayoutTermsOfUse = findViewById(R.id.relativeLayoutTermsOfUse);
        relativeLayoutPrivacyPolicy = findViewById(R.id.relativeLayoutPrivacyPolicy);
        relativeLayoutRulesOfSale = findViewById(R.id.relativeLayoutRulesOfSale);
        relativeLayoutTermsOfSale = findViewById(R.id.relativeLayoutTermsOfSale);

        // The extra keys must match the ones ActivityTermsAndPrivacy reads: pageName for its title
        // and link for the address it loads.
        relativeLayoutTermsOfUse.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityTermsAndPrivacy.class);
            intent.putExtra("pageName", context.getString(R.string.termsOfService));
            intent.putExtra("link", "https://app.venue.example/terms-and-conditions.php");
            startActivity(intent);
        });
        relativeLayoutPrivacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityTermsAndPrivacy.class);
            intent.putExtra("pageName", context.getString(R.string.privacyPolicy));
            intent.putExtra("link", "https://app.venue.example/privacy-policy.php");
            startActivity(intent);
        });
        // Each handler creates a fresh intent, so the extras set for one row never carry over to
        // another.
        relativeLayoutRulesOfSale.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityTermsAndPrivacy.class);
            intent.putExtra("pageName", context.getString(R.string.rulesOfUse));
            intent.putExtra("link", "https://app.venue.example/rules.php");
            startActivity(intent);
        });
        relativeLayoutTermsOfSale.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityTermsAndPrivacy.class);
            intent.putExtra("pageName", context.getString(R.string.TermsOfSale));
            intent.putExtra("link", "https://app.venue.example/sale-terms.php");
            startActivity(intent);
        });
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> finish());

        // This title is fixed text, unlike the row titles passed to the viewer, which come from
        // string resources.
        textViewTitle.setText("Privacy & Terms");
    }
}
