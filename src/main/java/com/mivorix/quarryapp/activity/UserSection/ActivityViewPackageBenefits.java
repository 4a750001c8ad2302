/*
 * Shows a package's benefit description, which arrives as HTML in the "desc" intent extra, and
 * closes on the back icon. onCreate reads the extra before init runs, because init renders it into
 * textViewBenefits.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.util.PrefManager;

public class ActivityViewPackageBenefits extends AppCompatActivity
{
    Context context;
    PrefManager prefManager;
    ImageView imageViewBack;
    String desc;
    TextView textViewBenefits;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_package_benefits);
        desc = getIntent().getStringExtra("desc");
        context = ActivityViewPackageBenefits.this;
        prefManager = new PrefManager(context);

        init();
    }

    public void init()
    {
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewBenefits = findViewById(R.id.textViewBenefits);

        // Html.fromHtml turns the markup into styled text, so tags in desc are rendered rather
        // than shown literally.
        textViewBenefits.setText(Html.fromHtml(desc));

        imageViewBack.setOnClickListener(view -> finish());
    }
}
