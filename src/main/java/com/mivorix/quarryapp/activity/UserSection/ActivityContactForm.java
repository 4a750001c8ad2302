/*
 * Shows a contact form with first and last name, email, a country code plus mobile number, and a
 * message, then posts it to the contactUs endpoint with the stored access token. valid() checks
 * the fields from top to bottom and stops at the first problem, showing its message under that
 * field. During the request an AdjustEvent built from the contact-us token collects callback
 * parameters about the outcome. These are is_success YES with a user id, or NO with an error
 * message. Success shows a thank-you alert and closes the screen three seconds later, while errors
 * appear as toasts, and 500 responses and network failures are also stored in Firebase.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.AdjustEvent;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterCountryCode;
import com.mivorix.quarryapp.datas.ContactUs.ResponseContactUs;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.AdjustToken;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityContactForm extends AppCompatActivity {


    EditText input_first_name, input_last_name, input_email_name, editTextMobileNumber,
            input_message_name;

    TextView textViewFirstError, textViewLastError, textViewEmailError,
            textViewMobileNumberError, textViewMessageError, textViewSubmit;
    Context context;
    Spinner countryCode;


    /**
     * These are the spinner entries, indexed by the selected position; the first entry matches the
     * starting value of code.
     */
    String[] countryCodes = {"+973", "+965", "+968", "+966", "+971"};
    DelayedProgressDialog progressDialog;
    /**
     * This stays the default until the spinner reports a selection, and it is prefixed to the
     * typed number when the form is sent.
     */
    String code = "+973";
    AdjustEvent adjustEvent;
    PrefManager prefManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);
        context = this;
        prefManager = new PrefManager(context);
        init();
        // setMenu uses its own header views, so it does not depend on anything init sets up.
        setMenu();
    }

    public void init() {
        input_first_name = findViewById(R.id.input_first_name);
        input_last_name = findViewById(R.id.input_last_name);
        input_email_name = findViewById(R.id.input_email_name);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        input_message_name = findViewById(R.id.input_message_name);

        textViewFirstError = findViewById(R.id.textViewFirstError);
        textViewLastError = findViewById(R.id.textViewLastError);
        textViewEmailError = findViewById(R.id.textViewEmailError);
        textViewMessageError = findViewById(R.id.textViewMessageError);
        textViewSubmit = findViewById(R.id.textViewSubmit);
        textViewMobileNumberError = findViewById(R.id.textViewMobileNumberError);
        countryCode = findViewById(R.id.countryCode);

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
        textViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valid()) {
                    contactUs();
                }
            }
        });
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        // The title is a fixed English string rather than a string resource.
        textViewTitle.setText("Contact Us");

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view -> finish());
    }

    public boolean valid() {
        // Each check hides its own message once its field passes. Because the method returns at
        // the first failure, fields below that point keep whatever message they showed on an
        // earlier attempt.
        if (input_first_name.getText().toString().equals("")) {
            textViewFirstError.setVisibility(View.VISIBLE);
            textViewFirstError.setText(context.getString(R.string.fill_s_name));
            return false;
        } else {
            textViewFirstError.setVisibility(View.GONE);
        }

        if (input_last_name.getText().toString().equals("")) {
            textViewLastError.setVisibility(View.VISIBLE);
            textViewLastError.setText(context.getString(R.string.pleaseEnterLastName));
            return false;
        } else {
            textViewLastError.setVisibility(View.GONE);
        }

        if (input_email_name.getText().toString().equals("")) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.fill_email));
            return false;
        } else {
            textViewEmailError.setVisibility(View.GONE);
        }

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(input_email_name.getText().toString()).matches()) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.invalid_email));
            return false;
        } else {
            textViewEmailError.setVisibility(View.GONE);
        }


        if (editTextMobileNumber.getText().toString().equals("")) {
            textViewMobileNumberError.setVisibility(View.VISIBLE);
            textViewMobileNumberError.setText(getString(R.string.pleaseEnterMobileNumber));
            return false;
        } else {
            textViewMobileNumberError.setVisibility(View.GONE);
        }
        // The length counts only the typed number, without the country code, so the code adds
        // nothing toward the 8 characters.
        if (editTextMobileNumber.getText().toString().length() < 8) {
            textViewMobileNumberError.setVisibility(View.VISIBLE);
            textViewMobileNumberError.setText("Please enter at least 8 digits");
            return false;
        } else {
            textViewMobileNumberError.setVisibility(View.GONE);
        }
        if (input_message_name.getText().toString().equals("")) {
            textViewMessageError.setVisibility(View.VISIBLE);
            textViewMessageError.setText("Please enter message");
            return false;
        } else {
            textViewMessageError.setVisibility(View.GONE);
        }

        return true;
    }


    public void contactUs() {
        // With no connection nothing happens: no dialog, no message, and no Adjust event is
        // created.
        if (Utils.isConnectedtoInternet(context)) {

            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            // A new event is built for each submission, so parameters from one attempt do not
            // carry over into the next.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getContactUs());

            MyServiceHolder serviceHolder = new MyServiceHolder();
            String accessToken = prefManager.getAccessToken();
            ApiInterface api = ApiClient.getNewAuthorizedClient(context, accessToken, serviceHolder).create(ApiInterface.class);
            serviceHolder.set(api);

            // The phone is sent as the code joined directly to the typed number: "+965" and
            // "12345678" become "+96512345678", whereas ActivityChangeMobileNumber sends the two
            // separately.
            serviceHolder.get().contactUs(input_first_name.getText().toString(),
                    input_last_name.getText().toString(),
                    input_email_name.getText().toString(),
                    code + editTextMobileNumber.getText().toString(),
                    input_message_name.getText().toString()).
                    enqueue(new Callback<ResponseContactUs>() {
                        @Override
                        public void onResponse(Call<ResponseContactUs> call, Response<ResponseContactUs> response) {
                            Utils.hideProgressbar(progressDialog);

                            // A 500 is logged here and then also goes through the unsuccessful
                            // branch below, since isSuccessful is false for 5xx codes.
                            if (response.code() == 500) {
                                FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                            }

                            if (response.isSuccessful()) {
                                // A successful response with a null body ends here without a
                                // message or any Adjust parameter.
                                if (response.body() != null) {
                                    if (response.body().getSuccess() == 1) {

                                        adjustEvent.addCallbackParameter("is_success", "YES");
                                        // user_id is the stored "userName" preference when
                                        // prefManager reports a login, and the literal "Guest"
                                        // otherwise.
                                        adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");

                                        Utils.showValidationAlert(ActivityContactForm.this,
                                                "Thank you for contacting us! We will get back to you shortly.");
                                        // Retrofit on Android delivers callbacks on the main
                                        // thread, so this Handler posts to the main looper. The
                                        // 3000 ms delay leaves the alert on screen before the
                                        // activity closes.
                                        new Handler().postDelayed(() -> {
                                            finish();
                                        }, 3000);
                                    } else {
                                        // The first entry of the body's error list is used both as
                                        // the Adjust error_message and as the toast text.
                                        adjustEvent.addCallbackParameter("error_message", response.body().getError().get(0).toString());
                                        adjustEvent.addCallbackParameter("is_success", "NO");

                                        Utils.showToast(context, ActivityContactForm.this,
                                                response.body().getError().get(0).toString());
                                    }
                                }
                            } else {
                                // This is set before parsing, so the outcome is recorded even when
                                // the error body cannot be read.
                                adjustEvent.addCallbackParameter("is_success", "NO");

                                try {
                                    // The code expects {"error":["message"]}. If the body is null,
                                    // the key is missing, or parsing fails, the catch block shows
                                    // the generic message and error_message stays unset.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String message = jObjError.getJSONArray("error").getString(0);
                                    // unsuccessful responses carry no body, the error comes from the error body
                                    adjustEvent.addCallbackParameter("error_message", message);
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    System.out.println(e.getMessage());
                                    Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseContactUs> call, Throwable t) {
                            t.printStackTrace();
                            // For network failures the request URL is stored as error_message,
                            // while the exception text goes to Firebase below.
                            adjustEvent.addCallbackParameter("error_message", call.request().url().toString());
                            adjustEvent.addCallbackParameter("is_success", "NO");

                            Utils.hideProgressbar(progressDialog);

                            FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                        }
                    });

        }
    }

}
