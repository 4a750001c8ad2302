/*
 * Requests a password reset for an email address. onClick checks the email field and reports an
 * empty or malformed address under it; a valid one goes to submitEmail. submitEmail sends the
 * address with the session language code and closes the progress dialog on every HTTP reply before
 * showing a result toast. A link opens the first registration step. onBackPressed sets the "from
 * forgot" flag on SingleToneClass before leaving.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepOne;
import com.mivorix.quarryapp.datas.SingleToneClass;
import com.mivorix.quarryapp.datas.response.GeneralResponse;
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

public class ForgotPassActivity extends QuarryBaseActivity implements View.OnClickListener {
    Context context;
    EditText email;
    TextView textViewRequestNewPassword, textViewEmailError;
    DelayedProgressDialog progressDialog;
    LinearLayout llProgress, linearLayoutRegister;

    /**
     * The regex behind Android's EMAIL_ADDRESS pattern. String.matches requires the whole text to
     * match, not just part of it.
     */
    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    /**
     * Kept in a field so the dialog's OK button can dismiss the same instance that showDialog
     * created.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        context = this;

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        email = findViewById(R.id.email);
        textViewRequestNewPassword = findViewById(R.id.textViewRequestNewPassword);
        textViewEmailError = findViewById(R.id.textViewEmailError);
        llProgress = findViewById(R.id.llProgress);
        linearLayoutRegister = findViewById(R.id.linearLayoutRegister);

        imageViewBack.setVisibility(View.VISIBLE);

        textViewRequestNewPassword.setOnClickListener(this);
        imageViewBack.setOnClickListener(view -> finish());

        linearLayoutRegister.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityRegisterStepOne.class));
        });
    }

    @Override
    public void onClick(View view) {
        // Only the request button is routed through this listener; back and register use their own
        // lambdas.
        if (view.getId() == R.id.textViewRequestNewPassword) {
            textViewEmailError.setVisibility(View.GONE);

            if (!email.getText().toString().equals("")) {
                if (email.getText().toString().trim().matches(emailPattern)) {
                    submitEmail(email.getText().toString());
                } else {
                    textViewEmailError.setVisibility(View.VISIBLE);
                    textViewEmailError.setText(context.getString(R.string.invalid_email));
                }
            } else {
                textViewEmailError.setVisibility(View.VISIBLE);
                textViewEmailError.setText(context.getString(R.string.fill_email));
            }
        }
    }

    /**
     * When offline the method does nothing. Otherwise it builds an authorized client from the
     * stored access token and queues the forgotPassword call with the session language code.
     */
    private void submitEmail(String setEmail) {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder retro = new MyServiceHolder();

            PrefManager prefManager = new PrefManager(getApplicationContext());
            String accessToken = prefManager.getAccessToken();
            retro.set(ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken,retro).create(ApiInterface.class));
             Sessions sessions = new Sessions(getApplicationContext());

            retro.get().forgotPassword(sessions.getLanguageCode(),setEmail).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // The progress dialog closes on every HTTP response before the result is read.
                    // Unsuccessful responses show the first entry of the error body.
                    Utils.hideProgressbar(progressDialog);

                    if (response.isSuccessful()) {

                        GeneralResponse forgotPasswordResponse = response.body();
                        // success 1 shows the check-your-email message. Every other value, 0
                        // included, shows the not-registered message.
                        if (forgotPasswordResponse.getSuccess() == 1) {
                            Utils.showToast(context, ForgotPassActivity.this, context.getString(R.string.passwordUpdatedPleaseCheckYour));
                        } else {
                            Utils.showToast(ForgotPassActivity.this, ForgotPassActivity.this, getString(R.string.not_registered_with_quarry));
                        }
                    } else {
                        try {
                            // Unsuccessful replies are read as {"error":[...]} and the first entry
                            // is shown. Any parse failure is only printed, so no toast appears.
                            Utils.showToast(context, ForgotPassActivity.this, new JSONObject(response.errorBody().string()).getJSONArray("error").getString(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    // A network failure closes the dialog and records the exception message with
                    // the request URL, without a toast.
                    Utils.hideProgressbar(progressDialog);

                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }


    /**
     * Builds a non-cancelable dialog from dialog_email_sent, so only its OK button closes it. OK
     * dismisses the dialog and then goes back through onBackPressed, which also sets the "from
     * forgot" flag.
     */
    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.dialog_email_sent, null);

        TextView textViewOk = convertView.findViewById(R.id.ok);

        textViewOk.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
            onBackPressed();
        });

        dialogBuilder.setView(convertView);
        dialogBuilder.setCancelable(false);
        alertDialog = dialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super so it is already true when the previous screen resumes. The
        // header arrow calls finish() directly, so it does not set the flag; only system back and
        // the dialog's OK do.
        SingleToneClass.instance.setFromForgot(true);
        super.onBackPressed();
    }
}
