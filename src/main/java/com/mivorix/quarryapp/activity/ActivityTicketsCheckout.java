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
        textViewTermsAndCondition=(TextView)findViewById(R.id.textViewTermsAndCondition);
        textViewConfirm=(TextView)findViewById(R.id.textViewConfirm);
        textViewRemove=(TextView)findViewById(R.id.textViewRemove);
        textViewTicketTypeName=(TextView)findViewById(R.id.textViewTicketTypeName);
        textViewType=(TextView)findViewById(R.id.textViewType);
        textViewProceedAndConfirm=(TextView)findViewById(R.id.textViewProceedAndConfirm);

        recyclerViewTotal=(RecyclerView)findViewById(R.id.recyclerViewTotal);
        recyclerViewPaymentMethods=(RecyclerView)findViewById(R.id.recyclerViewPaymentMethods);

        relativeLayoutTermsAndCondition=(RelativeLayout)findViewById(R.id.relativeLayoutTermsAndCondition);
        relativeLayoutTotals=(RelativeLayout)findViewById(R.id.relativeLayoutTotals);
        relativeLayoutPaygcc=(RelativeLayout)findViewById(R.id.relativeLayoutPaygcc);

        imageViewCheckBox=(ImageView)findViewById(R.id.imageViewCheckBox);
        imageViewBack=(ImageView)findViewById(R.id.imageViewBack);

        editTextCoupon=(EditText)findViewById(R.id.editTextCoupon);

        imageViewBack.setOnClickListener(v -> finish());

        textViewTermsAndCondition.setText(Html.fromHtml(context.getString(R.string.byCreatingAnAccountTerms)));
        textViewTermsAndCondition.setOnClickListener(v -> startActivity(new Intent(context, ActivityTermsPage.class)));
    }
}
