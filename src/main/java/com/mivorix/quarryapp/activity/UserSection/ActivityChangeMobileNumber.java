/*
 * Collects a mobile number and a country code chosen from a spinner, checks it, and sends it to
 * the register-step-one endpoint with the stored access token. When the response has success equal
 * to 1, the screen opens ActivityRegisterStepTwo with the number and closes itself. Other outcomes
 * show the first error from the response body or the error body, or a generic message. HTTP 500
 * responses and network failures are also written to Firebase through FirebaseDatabaseHelper. init
 * looks views up by id, so it has to run after setContentView.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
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

public class ActivityChangeMobileNumber extends AppCompatActivity {

    EditText editTextMobileNumber;

    TextView textViewMobileNumberError, textViewSendVerificationCode;

    Context context;
    DelayedProgressDialog progressDialog;
    Sessions sessions;
    Spinner countryCode;
    ImageView imageViewBack;


    /**
     * These are the spinner entries, and the selected position indexes straight into this array.
     * It holds a single entry that matches the starting value of code.
     */
    String[] countryCodes = {"+973"};

    /**
     * This default is sent if the spinner never reports a selection.
     */
    String code = "+973";
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_number);

        context = this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);
        init();
    }


    public void init() {
        textViewSendVerificationCode = findViewById(R.id.textViewSendVerificationCode);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        countryCode = findViewById(R.id.countryCode);
        imageViewBack = findViewById(R.id.imageViewBack);


        textViewMobileNumberError = findViewById(R.id.textViewMobileNumberError);

        AdapterCountryCode countryCodeAdapter = new AdapterCountryCode(this, countryCodes);
        countryCode.setAdapter(countryCodeAdapter);
        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                code = countryCodes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        textViewSendVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valid()) {
                    registerStepOne();
                }
            }
        });

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean valid() {
        // Checks run in order, empty first and then length, and the first failure shows its
        // message and returns false. Only the character count is tested, so "1234567" fails with 7
        // characters and "12345678" passes; the characters themselves are not inspected here.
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
        // With no connection this method does nothing at all: no dialog appears and no message is
        // shown.
        if (Utils.isConnectedtoInternet(context)) {

            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            // The holder is handed to the client builder while it is still empty, and is then
            // filled with set. Requests go through get() afterwards, so set has to come before the
            // call below.
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String accessToken = prefManager.getAccessToken();
            ApiInterface api = ApiClient.getNewAuthorizedClient(context, accessToken, serviceHolder).create(ApiInterface.class);
            serviceHolder.set(api);

            // The number is sent without its country code, and the code is sent as a separate
            // argument.
            serviceHolder.get().registerStepOne(editTextMobileNumber.getText().toString(), code).enqueue(new Callback<ResponseRegisterOne>() {
                @Override
                public void onResponse(Call<ResponseRegisterOne> call, Response<ResponseRegisterOne> response) {
                    Utils.hideProgressbar(progressDialog);

                    // A 500 is logged here and then handled again by the unsuccessful branch
                    // below, because isSuccessful is false for any 5xx code.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.isSuccessful()) {
                        // A successful response with a null body ends here without any feedback
                        // and leaves the screen open.
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The next screen receives only the typed number, not the selected
                                // code.
                                Intent i = new Intent(getApplicationContext(), ActivityRegisterStepTwo.class);
                                i.putExtra("user_mobile", editTextMobileNumber.getText().toString());
                                startActivity(i);
                                finish();

                            } else {
                                Utils.showToast(context, ActivityChangeMobileNumber.this,
                                        response.body().getError().get(0).toString());
                            }
                        }
                    } else {
                        try {
                            // The code expects an error body shaped like {"error":["message"]}. A
                            // missing key, a parse error or a null error body all fall into the
                            // catch block, which shows the generic message.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String message = jObjError.getJSONArray("error").getString(0);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseRegisterOne> call, Throwable t) {
                    // A network or conversion failure hides the dialog and records the exception
                    // message with the request URL, but shows the user no message.
                    t.printStackTrace();
                    Utils.hideProgressbar(progressDialog);

                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                }
            });

        }
    }
}
