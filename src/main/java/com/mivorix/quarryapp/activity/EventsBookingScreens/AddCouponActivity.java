/*
 * Lets the user type a coupon code and apply it through the API. The submit button sends a
 * non-empty code to `applyCoupon` along with the session language code. A response with success 1
 * stores the flag and the response in `SingleToneClass.instance`, then leaves the screen. A
 * rejected or unsuccessful response clears the flag and opens a modal dialog built by `showAlert`.
 */
package com.mivorix.quarryapp.activity.EventsBookingScreens;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.SingleToneClass;
import com.mivorix.quarryapp.datas.response.CouponResponse;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCouponActivity extends QuarryBaseActivity
{
    EditText text;
    TextView submit;
    ImageView arrowBack;
    TextView textHeader;
    DelayedProgressDialog progressDialog;
    LinearLayout llProgress;
    Context context;
    /**
     * Held as a field so the OK button's click listener, created before the dialog exists, can
     * dismiss it later.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coupon);
        context=AddCouponActivity.this;
        text=(EditText)findViewById(R.id.text);
        submit=(TextView)findViewById(R.id.submit);
        arrowBack=(ImageView)findViewById(R.id.imageViewBack);
        textHeader=(TextView) findViewById(R.id.textViewTitle);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);

        arrowBack.setVisibility(View.VISIBLE);
        textHeader.setVisibility(View.VISIBLE);
        textHeader.setText(getResources().getString(R.string.add_coupon_code));
        arrowBack.setOnClickListener(view -> {
          onBackPressed();
        });

        submit.setOnClickListener(v -> {
            // An empty field shows a toast instead of calling the API; whitespace-only input is
            // not empty and is sent as typed.
            if (!text.getText().toString().equals(""))
            {
                applyCoupon(text.getText().toString());
            }else {
                Utils.showToast(AddCouponActivity.this,this, getString(R.string.please_add_code));

            }
        });
    }
    private void applyCoupon(String code)
    {
        if (Utils.isConnectedtoInternet(context))
        {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myAdapterServiceProvider = new MyServiceHolder();
            ApiInterface apiInterface = ApiClient.
                    getNewAuthorizedClient(getApplicationContext(), new PrefManager(getApplicationContext()).
                            getAccessToken(), myAdapterServiceProvider).create
                    (ApiInterface.class);
            myAdapterServiceProvider.set(apiInterface);
            // The request carries the current language code from `Sessions` as well as the code.
            Call<CouponResponse> call = myAdapterServiceProvider.get().applyCoupon(new Sessions(getApplicationContext()).getLanguageCode(),code);
            call.enqueue(new Callback<CouponResponse>() {
                @Override
                public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response)
                {
                    Utils.hideProgressbar(progressDialog);
                    if (response.isSuccessful())
                    {
                        CouponResponse responseCoupon= response.body();

                        // Only success 1 counts as applied; the response is kept in the shared
                        // singleton so a later screen can read the discount details after
                        // `onBackPressed` closes this one.
                        if (responseCoupon.getSuccess()==1)
                        {
                            SingleToneClass.instance.setCouponApplied(true);
                            SingleToneClass.instance.setApplyCouponResponse(responseCoupon);
                            onBackPressed();
                        }else
                        {
                            SingleToneClass.instance.setCouponApplied(false);
                            showAlert();
                        }
                    }else {
                        SingleToneClass.instance.setCouponApplied(false);
                        showAlert();
                    }
                }

                @Override
                public void onFailure(Call<CouponResponse> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);

                }
            });

        }
    }
    /**
     * The dialog cannot be cancelled by back or an outside tap, so its OK button is the only way
     * to close it; each call replaces `alertDialog` with the new dialog.
     */
    private void showAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = getLayoutInflater().inflate(R.layout.dialog_coupon, null);
        TextView submit = customLayout.findViewById(R.id.ok);
        submit.setOnClickListener(v -> {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        builder.setView(customLayout);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
