/*
 * Final step of the tickets, attendees, checkout sequence: it looks up the checkout layout's views
 * and wires only two of them. The back arrow finishes the screen and returns to the previous one,
 * and the terms text is rendered from an HTML string resource and opens ActivityTermsPage when
 * tapped. The other views, including the coupon field, the totals and payment-method lists and the
 * confirm texts, are looked up in init but get no data or listeners here.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;

public class ActivityTicketsCheckout extends QuarryBaseActivity {
    Context context;
    TextView textViewTermsAndCondition, textViewConfirm, textViewRemove, textViewTicketTypeName, textViewType, textViewProceedAndConfirm;
    RecyclerView recyclerViewTotal, recyclerViewPaymentMethods;
    RelativeLayout relativeLayoutTermsAndCondition, relativeLayoutTotals, relativeLayoutPaygcc;
    ImageView imageViewCheckBox, imageViewBack;
    EditText editTextCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_checkout);

        context = this;
        init();
    }

    public void init(){
        textViewTermsAndCondition=findViewById(R.id.textViewTermsAndCondition);
        textViewConfirm=findViewById(R.id.textViewConfirm);
        textViewRemove=findViewById(R.id.textViewRemove);
        textViewTicketTypeName=findViewById(R.id.textViewTicketTypeName);
        textViewType=findViewById(R.id.textViewType);
        textViewProceedAndConfirm=findViewById(R.id.textViewProceedAndConfirm);

        recyclerViewTotal=findViewById(R.id.recyclerViewTotal);
        recyclerViewPaymentMethods=findViewById(R.id.recyclerViewPaymentMethods);

        relativeLayoutTermsAndCondition=findViewById(R.id.relativeLayoutTermsAndCondition);
        relativeLayoutTotals=findViewById(R.id.relativeLayoutTotals);
        relativeLayoutPaygcc=findViewById(R.id.relativeLayoutPaygcc);

        imageViewCheckBox=findViewById(R.id.imageViewCheckBox);
        imageViewBack=findViewById(R.id.imageViewBack);

        editTextCoupon=findViewById(R.id.editTextCoupon);

        imageViewBack.setOnClickListener(v -> finish());

        // Html.fromHtml parses the resource, so any HTML markup in it shows as styled text rather
        // than as raw tags.
        textViewTermsAndCondition.setText(Html.fromHtml(context.getString(R.string.byCreatingAnAccountTerms)));
        // The whole text view is the tap target, so a tap anywhere on it opens the list of terms
        // pages rather than one specific document.
        textViewTermsAndCondition.setOnClickListener(v -> startActivity(new Intent(context, ActivityTermsPage.class)));
    }
}
