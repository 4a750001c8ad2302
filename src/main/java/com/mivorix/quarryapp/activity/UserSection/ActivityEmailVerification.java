/*
 * Runs a five-digit code entry screen. Each digit field moves focus to the next one when it holds
 * one character, and a character in the fifth field sends the joined code to verifyOtp. A
 * successful check (success == 1) calls the email login endpoint, stores the login flag and the
 * returned user name and id, then updateNotification registers the device and opens HomeActivity.
 * A failed check clears all five fields, refocuses the first field and shows an error dialog. Each
 * request builds a fresh authorized Retrofit client from the stored access token and reuses the
 * shared progressDialog field.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.datas.EmailLogin.ResponseEmailLogin;
import com.mivorix.quarryapp.datas.response.NotificationResponse;
import com.mivorix.quarryapp.datas.response.VerifyOTPResponse;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.SmsBroadcastReceiver;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityEmailVerification extends AppCompatActivity {
    /**
     * The five digit fields, read in the order vnOne to vnFive to build the code that is sent to
     * the server.
     */
    EditText vnOne, vnTwo, vnThree, vnFour, vnFive;
    TextView resend, textViewTitle, text;

    ImageView arrowBack, imageViewBack;
    SmsBroadcastReceiver smsBroadcastReceiver;
    private static final int REQ_USER_CONSENT = 200;
    private PrefManager prefManager;

    /**
     * Intro text for the text view, chosen in onCreate from the language setting.
     */
    String txt;
    String num;
    private String token;
    /**
     * Shared by every request in this screen; each request replaces it before showing it, so a
     * later hide call acts on the most recent dialog.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Holds the most recently built dialog; both ok buttons dismiss whatever this field refers to
     * at click time, not necessarily the dialog they belong to.
     */
    private AlertDialog alertDialog;
    LinearLayout llProgress;

    /**
     * The null check keeps unregisterReceiver from being called when no receiver object has been
     * set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        String selectLang = new Sessions(getApplicationContext()).getLanguage();
        // Only the value "1" selects the English text; every other language value selects the
        // Arabic text.
        if (selectLang.equals("1")) {
            txt = "We have sent you an access code to your registered Email";
        } else {
            txt = "لقد أرسلنا لك رمز وصول إلى بريدك الإلكتروني المسجل";

        }
        prefManager = new PrefManager(getApplicationContext());
        token = prefManager.getAccessToken();
        text = findViewById(R.id.text);
        vnOne = findViewById(R.id.vnOne);
        vnTwo = findViewById(R.id.vnTwo);
        vnThree = findViewById(R.id.vnThree);
        vnFour = findViewById(R.id.vnFour);
        vnFive = findViewById(R.id.vnFive);
        resend = findViewById(R.id.resend);
        llProgress = findViewById(R.id.llProgress);
        arrowBack = findViewById(R.id.arrowBack);
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewTitle = findViewById(R.id.textViewTitle);
        text.setText(txt);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText(getString(R.string.emailVerification));
        // Each field gets its own watcher, and the watcher compares the field by identity to
        // decide where focus goes next.
        requestFocusEdittext(vnOne);
        requestFocusEdittext(vnTwo);
        requestFocusEdittext(vnThree);
        requestFocusEdittext(vnFour);
        requestFocusEdittext(vnFive);

        // Resending does not clear the digits already typed.
        resend.setOnClickListener(v -> {
            resendOtp();
        });


        arrowBack.setOnClickListener(v -> {
            onBackPressed();
        });
        imageViewBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    private void resendOtp() {
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());
        String languageCode = new Sessions(getApplicationContext()).getLanguageCode();
        MyServiceHolder mSHolder = new MyServiceHolder();
        String accessToken = prefManager.getAccessToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken, mSHolder);
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        mSHolder.set(apiInterface);

        Call<VerifyOTPResponse> call = mSHolder.get().resendOtp(languageCode);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                Utils.hideProgressbar(progressDialog);
                showResend();
            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                Utils.hideProgressbar(progressDialog);
            }
        });
    }

    // Moves focus to the next digit field; the last digit triggers verification
    private void requestFocusEdittext(EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the field's whole text after the change. Typing "4" into vnTwo
                // gives length 1, so focus moves to vnThree. Deleting that digit gives length 0
                // and nothing happens. Text of two characters does not advance either.
                if (s.toString().length() == 1) {
                    if (edt == vnOne) {
                        vnTwo.requestFocus();
                    } else if (edt == vnTwo) {
                        vnThree.requestFocus();
                    } else if (edt == vnThree) {
                        vnFour.requestFocus();
                    } else if (edt == vnFour) {
                        vnFive.requestFocus();
                    } else if (edt == vnFive) {
                        // Verification starts only when vnFive reaches one character; the code
                        // sent is whatever the five fields hold at that moment.
                        verifyOtp();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends the joined digits with the language code. It logs in only when the body reports
     * success 1; any other outcome resets the entry fields.
     */
    private void verifyOtp() {
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());
        // Fields holding 1, 2, 3, 4 and 5 give the code "12345"; an empty field adds nothing to
        // the string.
        String otpNumber = vnOne.getText().toString() + vnTwo.getText().toString() + vnThree.getText().toString() + vnFour.getText().toString() + vnFive.getText().toString();
        String languageCode = new Sessions(getApplicationContext()).getLanguageCode();
        MyServiceHolder mSHolder = new MyServiceHolder();
        String accessToken = prefManager.getAccessToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken, mSHolder);
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        mSHolder.set(apiInterface);

        Call<VerifyOTPResponse> call = mSHolder.get().verifyOtp(languageCode, otpNumber);
        call.enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                Utils.hideProgressbar(progressDialog);
            VerifyOTPResponse verifyOTPResponse = response.body();
                // A null body is handled the same way as a wrong code.
                if (verifyOTPResponse != null && verifyOTPResponse.getSuccess() == 1) {
                    getLogin();
                } else {
                    // setText("") fires the watchers with length 0, which neither moves focus nor
                    // calls verifyOtp, so clearing cannot start another request.
                    vnOne.setText("");
                    vnTwo.setText("");
                    vnThree.setText("");
                    vnFour.setText("");
                    vnFive.setText("");
                    vnOne.requestFocus();
                    showError();
                }
            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                // A network failure shows the same dialog as a wrong code, but it keeps the typed
                // digits.
                showError();
                Utils.hideProgressbar(progressDialog);
            }
        });

    }

    /**
     * Called after any response from resendOtp, whatever the HTTP status or body contents.
     */
    private void showResend() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_resend_error, null);
        TextView ok = alertLayout.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialogBuilder.setView(alertLayout);
        // The dialog cannot be cancelled with back or an outside tap, so the ok view is the only
        // way to close it.
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showError() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_verification_error, null);
        TextView ok = alertLayout.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialogBuilder.setView(alertLayout);
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts the stored access token, userName and userId to emailLogin through
     * ApiClient.getRetrofitInstance(). The token is passed as an argument to that call.
     */
    private void getLogin() {

        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());
        // This local PrefManager shadows the field, and the callbacks below use the local one.
        PrefManager prefManager = new PrefManager(getApplicationContext());
        new Sessions(getApplicationContext()).getLanguageCode();
        MyServiceHolder mSHolder = new MyServiceHolder();
        String accessToken = prefManager.getAccessToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken, mSHolder);
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        mSHolder.set(apiInterface);

        Call<ResponseEmailLogin> call = ApiClient.getRetrofitInstance().emailLogin(accessToken, prefManager.getPrefValue("userName"),prefManager.getPrefValue("userId"));
        call.enqueue(new Callback<ResponseEmailLogin>() {
            @Override
            public void onResponse(Call<ResponseEmailLogin> call, Response<ResponseEmailLogin> response) {
                Utils.hideProgressbar(progressDialog);
                // On success with non-null data, it saves the login flag and the returned user
                // fields, then chains to updateNotification. With null data, the progress is
                // hidden and the screen stays open.
                if (response.isSuccessful()) {
                    if(response.body().getData()!=null) {
                        prefManager.setPrefValue("isLogin", true);
                        prefManager.setPrefValue("userName", response.body().getData().getUsername());
                        prefManager.setPrefValue("userId", response.body().getData().getUserId());
                        updateNotification();
                    }
                } else {
                    try {
                        // The error body is read as JSON with an "error" array, and its first
                        // entry becomes the toast text. A parse failure shows a general message.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        JSONArray array = jObjError.getJSONArray("error");
                        String name = array.getString(0);
                        Log.v("vdghq", "wi" + name);
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getOtpVerified()) && response.body().getOtpVerified().equals("0")) {
                            // When the body reports otpVerified "0", a new instance of this screen
                            // is started and the current one finishes.
                            Intent intent = new Intent(getApplicationContext(), ActivityEmailVerification.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Utils.showToast(ActivityEmailVerification.this, ActivityEmailVerification.this, name);
                        }
                    } catch (Exception ignored) {
                        Utils.showToast(ActivityEmailVerification.this, ActivityEmailVerification.this, getString(R.string.something_went_wrong));
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseEmailLogin> call, Throwable t) {
                // A network failure only hides the progress; no message is shown.
                Utils.hideProgressbar(progressDialog);
            }
        });
    }
    /**
     * Registers the FCM token with platform "android", the language code (passed twice) and the
     * stored notification status. A failed call still opens HomeActivity, but a non-2xx response
     * leaves the user on this screen.
     */
    private void updateNotification() {
        String languageCode = new Sessions(getApplicationContext()).getLanguageCode();
        MyServiceHolder mSHolder = new MyServiceHolder();
        String accessToken = new PrefManager(getApplicationContext()).getAccessToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken, mSHolder);
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        mSHolder.set(apiInterface);
        Call<NotificationResponse> call = mSHolder.get().updateNotification(languageCode, new PrefManager(ActivityEmailVerification.this).getFcmtoken(), "android", new Sessions(ActivityEmailVerification.this).getLanguageCode(), new PrefManager(getApplicationContext()).getNotificationStatus());
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // getLogin already hid this dialog before chaining here, so this call acts on that
                // same dialog again.
                Utils.hideProgressbar(progressDialog);
                if (response.isSuccessful()) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                Utils.hideProgressbar(progressDialog);
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


}
