/*
 * Collects a mobile number and dialing code as the first registration step, sends them to the
 * server, and opens step two when the server accepts them. The spinner listener keeps the `code`
 * field up to date, and the send button reads it together with the number text. Sending requires
 * the terms checkbox to be on and the number to pass `valid()`. A progress dialog is stored in a
 * field before the request, and both Retrofit callbacks close it. Server errors, 500 responses and
 * network failures are reported either as toasts or to Firebase.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityTermsPage;
import com.mivorix.quarryapp.adapter.UserSection.AdapterCountryCode;
import com.mivorix.quarryapp.datas.ResgiterOne.ResponseRegisterOne;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRegisterStepOne extends AppCompatActivity {
    TextView textViewSendVerificationCode, textViewClose, textViewMobileNumberError, textViewTermsAndCondition;
    Spinner countryCode;
    EditText editTextMobileNumber;
    /**
     * Spinner positions index straight into this array, because the adapter is built from it.
     * Reordering it changes which code each row sends.
     */
    String[] countryCodes = {"+973", "+966"};
    Context context;
    ImageView imageViewBack, imageViewCheckBox;
    PrefManager prefManager;
    Sessions sessions;
    RelativeLayout relativeLayoutTermsAndCondition;
    DelayedProgressDialog progressDialog;
    /**
     * Starts equal to `countryCodes[0]`, the first spinner row, so it always holds a code. The
     * selection listener overwrites it.
     */
    String code = "+973";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_one);
        context = this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);
        init();
    }

    public void init() {
        textViewSendVerificationCode = findViewById(R.id.textViewSendVerificationCode);
        textViewClose = findViewById(R.id.textViewClose);
        textViewMobileNumberError = findViewById(R.id.textViewMobileNumberError);
        textViewTermsAndCondition = findViewById(R.id.textViewTermsAndCondition);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        countryCode = findViewById(R.id.countryCode);
        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewCheckBox = findViewById(R.id.imageViewCheckBox);
        relativeLayoutTermsAndCondition = findViewById(R.id.relativeLayoutTermsAndCondition);
        textViewTermsAndCondition.setText(Html.fromHtml(getString(R.string.byCreatingAnAccountTermsNewAll)));

        // The ImageView's selected state acts as the checkbox state. Each tap flips it, and the
        // send button reads it.
        imageViewCheckBox.setOnClickListener(v -> imageViewCheckBox.setSelected(!imageViewCheckBox.isSelected()));


        AdapterCountryCode adapterCountryCode = new AdapterCountryCode(this, countryCodes);
        countryCode.setAdapter(adapterCountryCode);
        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Valid only because the adapter was created from the same `countryCodes` array,
                // so positions line up one to one.
                code = countryCodes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        textViewTermsAndCondition.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityTermsPage.class));
        });

        textViewSendVerificationCode.setOnClickListener(v -> {
            // The terms check runs before validation. With the box off, the terms toast appears
            // even when the number field is empty, and no field error is shown.
            if (imageViewCheckBox.isSelected()) {
                if (valid()) {
                    registerStepOne();
                }
            } else {
                Utils.showToast(context, this, context.getString(R.string.pleaseSelectTerms));
            }

        });

        imageViewBack.setOnClickListener(v -> {
            finish();
        });

        textViewClose.setOnClickListener(v -> {
            showAlert();
        });


    }

    public void showAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
        TextView textViewTitle = dialogView.findViewById(R.id.textViewDelete);
        TextView yes = dialogView.findViewById(R.id.yes);
        TextView no = dialogView.findViewById(R.id.no);
        textViewTitle.setText(context.getString(R.string.areYouSureYouWantToCloseRegProcess));
        alertBuilder.setView(dialogView);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        yes.setOnClickListener(v -> {
            finish();
        });

        no.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    public boolean valid() {
        // Checks emptiness first, then length on the raw text. For example, "1234567" (7 chars)
        // gets the 8-digit message and "12345678" passes. The error view is hidden only when both
        // checks pass.
        if (editTextMobileNumber.getText().toString().equals("")) {
            textViewMobileNumberError.setVisibility(View.VISIBLE);
            textViewMobileNumberError.setText(getString(R.string.pleaseEnterMobileNumber));
            return false;
        } else if (editTextMobileNumber.getText().toString().length() < 8) {
            textViewMobileNumberError.setVisibility(View.VISIBLE);
            textViewMobileNumberError.setText("Please enter at least 8 digits");
            return false;
        }
        textViewMobileNumberError.setVisibility(View.GONE);
        return true;
    }

    public void registerStepOne() {
        // When there is no connection, the method returns without sending a request or showing
        // anything.
        if (Utils.isConnectedtoInternet(context)) {
            // A fresh dialog is created for each request and kept in the field, so the callbacks
            // hide this instance.
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder is passed into the client builder before it holds anything. `set` must
            // therefore run before `get` on the next line, or `apiInterface` would come back
            // empty.
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = prefManager.getAccessToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class));

            ApiInterface apiInterface = serviceHolder.get();
            // Sends the number exactly as typed, with whatever code the spinner last selected.
            Call<ResponseRegisterOne> call = apiInterface.registerStepOne(editTextMobileNumber.getText().toString(), code);
            call.enqueue(new Callback<ResponseRegisterOne>() {
                @Override
                public void onResponse(Call<ResponseRegisterOne> call, Response<ResponseRegisterOne> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 response is logged with the request URL. It then still falls through
                    // to the unsuccessful branch below, so the user also sees a toast.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (!response.isSuccessful()) {
                        try {
                            // Expects an error body such as {"error":["message"]} and shows the
                            // first entry. A missing body, non-JSON text or a missing array all
                            // land in the catch and show the generic message.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String error = jsonObject.getJSONArray("error").getString(0);
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {

                            System.out.println(ex.getMessage());
                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A successful HTTP response with a null body does nothing, and the user
                        // stays on this screen.
                        if (response.body() != null) {

                            // Only `success == 1` moves forward. Any other value shows the first
                            // entry of the body's error list.
                            if (response.body().getSuccess() == 1) {
                                Intent intent = new Intent(getApplicationContext(), ActivityRegisterStepTwo.class);
                                // Only the number is passed to step two; the dialing code is not
                                // added to the intent.
                                intent.putExtra("user_mobile", editTextMobileNumber.getText().toString());
                                startActivity(intent);

                            } else {
                                Utils.showToast(context, ActivityRegisterStepOne.this, response.body().getError().get(0).toString());

                            }
                        }
                    }


                }

                @Override
                public void onFailure(Call<ResponseRegisterOne> call, Throwable t) {
                    t.printStackTrace();
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }


}
