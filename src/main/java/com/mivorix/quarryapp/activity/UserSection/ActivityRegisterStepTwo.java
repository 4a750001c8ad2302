/*
 * Runs the second sign-up step, where the user enters a five-digit code sent by SMS, one digit per
 * box, and the server checks it. The code can be typed, or filled in from an SMS the user agrees
 * to share through the Play services SMS User Consent API: a consent request is started, a
 * receiver registered in onStart catches the broadcast, the consent screen is launched, and the
 * returned message is parsed into the five boxes. Verifying posts the joined digits and moves on
 * to step three when data comes back. Resending asks for a new code and restarts both SMS
 * listening and the two-minute countdown.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.ResendOtp.ResponseResendOtp;
import com.mivorix.quarryapp.datas.VerifyOtp.ResponseVerifyOtp;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.SmsBroadcastReceiver;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the digit boxes, countdown and SMS receiver as fields because listeners, timer callbacks
 * and network callbacks all reach them after onCreate returns.
 */
public class ActivityRegisterStepTwo extends AppCompatActivity {
    Context context;
    ImageView imageViewBack;
    EditText vnOne;
    EditText vnTwo;
    EditText vnThree;
    EditText vnFour;
    EditText vnFive;
    TextView textViewSendVerify;
    TextView textViewClose;
    TextView textViewCodeExpire;
    TextView textViewResendCode;
    TextView textViewOtp;
    TextView openChangeNumberScreen;
    Sessions sessions;
    PrefManager prefManager;
    /**
     * Phone number passed in by the previous screen; only its last four characters are shown.
     */
    String user_mobile="";
    /**
     * Single countdown shared by every disableResend call; the old one is cancelled before a new
     * one is made, so two timers never write the expiry text at once.
     */
    CountDownTimer countDownTimer;
    DelayedProgressDialog progressDialog;
    boolean changeMobile;
    /**
     * Replaced with a new instance on each onStart and unregistered in onStop, so registration
     * follows the visible lifetime of the screen.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;

    //launcher
       ActivityResultLauncher<Intent> smsActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Receives the result of the SMS consent screen; only RESULT_OK carries the
                // message, so a user who declines leaves the boxes untouched.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                        getOtpFromMessage(message);
                    }
                }
            });

          /**
           * Handles the result of a number-change screen: a non-empty newNumber updates the
           * subtitle and restarts the countdown for the code sent to that number.
           */
          ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    changeMobile = false;
                    if (data != null) {
                        String newNumber = data.getStringExtra("newNumber");
                        if (!TextUtils.isEmpty(newNumber)) {
                            StringBuilder pattern = new StringBuilder();
                            for (int i = 0; i < newNumber.length() - 4; i++) {
                                pattern.append("*");
                            }
                            // Shows only the last four characters, e.g. "9876543210" gives "3210";
                            // a number shorter than four characters would make substring throw.
                            textViewOtp.setText(getString(R.string.otpSubTitle) + newNumber.substring(newNumber.length() - 4));
                            disableResend();
                        }
                    }
                }


            });

    /**
     * The extras must be read before init, because init builds the subtitle from user_mobile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        context = this;

        sessions = new Sessions(context);
        prefManager=new PrefManager(context);

        if (getIntent().getExtras() != null) {
            user_mobile = getIntent().getStringExtra("user_mobile");
        }

        init();
    }

    public void init(){
        vnOne = findViewById(R.id.vnOne);
        vnTwo = findViewById(R.id.vnTwo);
        vnThree = findViewById(R.id.vnThree);
        vnFour = findViewById(R.id.vnFour);
        vnFive = findViewById(R.id.vnFive);
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewSendVerify = findViewById(R.id.textViewSendVerify);
        textViewCodeExpire = findViewById(R.id.textViewCodeExpire);
        textViewResendCode = findViewById(R.id.textViewResendCode);
        openChangeNumberScreen = findViewById(R.id.openChangeNumberScreen);
        textViewOtp= findViewById(R.id.textViewOtp);
        textViewClose= findViewById(R.id.textViewClose);
        textViewClose= findViewById(R.id.textViewClose);

        requestFocusEdittext(vnOne);
        requestFocusEdittext(vnTwo);
        requestFocusEdittext(vnThree);
        requestFocusEdittext(vnFour);
        requestFocusEdittext(vnFive);
        // Builds the subtitle from the last four digits plus " via sms.", then starts the first
        // two-minute countdown right away, since a code was already sent.
        textViewOtp.setText(getString(R.string.otpSubTitle)+user_mobile.substring(user_mobile.length() - 4)+" via sms.");       disableResend();

        imageViewBack.setOnClickListener(view -> {
            showAlert();

        });

        // Sends the request only when all five boxes hold text; otherwise the tap does nothing.
        textViewSendVerify.setOnClickListener(view -> {

            if (!vnOne.getText().toString().equals("") && !vnTwo.getText().toString().equals("")
                    && !vnThree.getText().toString().equals("") && !vnFour.getText().toString().equals("")
                    && !vnFive.getText().toString().equals("")){
                OTPVerifyRequestMethod();
            }

        });

        // Opens the change-number screen with startActivity, so its result does not come back to
        // someActivityResultLauncher.
        openChangeNumberScreen.setOnClickListener(view -> {
            startActivity(new Intent(context,ActivityChangeMobileNumber.class));
        });
        textViewResendCode.setOnClickListener(view -> {
            OTPSendRequestMethod();
        });

        textViewClose.setOnClickListener(view -> {
            showAlert();
        });
        // Starts disabled; it is enabled by the watcher on vnFive the first time that box's text
        // changes.
        textViewSendVerify.setEnabled(false);

        // Started here so the consent API is already waiting for an SMS when the first code
        // arrives.
        startSmsUserConsent();
    }

    /**
     * Asks for confirmation before leaving sign-up; back arrow, close text and the system back
     * button all come here.
     */
    public void showAlert() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout relativeLayoutYes = dialog.findViewById(R.id.relativeLayoutYes);
        RelativeLayout relativeLayoutCancel = dialog.findViewById(R.id.relativeLayoutCancel);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView buttonCancel = dialog.findViewById(R.id.buttonCancel);
        TextView buttonYes = dialog.findViewById(R.id.buttonYes);
        textViewTitle.setText(context.getString(R.string.areYouSureYouWantToCloseRegProcess));
        buttonCancel.setText(context.getString(R.string.goBack));
        buttonYes.setText(context.getString(R.string.yesLeave));
        relativeLayoutYes.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(context, ActivityLoginOption.class);
            // Clearing the task makes the login option screen the only one left, so going back
            // cannot return to this half-finished sign-up.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        relativeLayoutCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
    /**
     * Paired with onStart: the receiver registered there is removed here, so it only reacts while
     * the screen is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch this screen's views after it is
        // destroyed.
        if (countDownTimer!=null)countDownTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    /**
     * Passing null as the sender accepts a consent prompt for an SMS from any number; both outcome
     * listeners are empty, so a failure here shows nothing and the code must be typed.
     */
    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        //We can add sender phone number or leave it blank
        client.startSmsUserConsent(null)
                .addOnSuccessListener(aVoid -> {
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    /**
     * Whenever the receiver's listener reports success with an intent, that intent is launched
     * through smsActivityLauncher to show the consent prompt.
     */
    private void registerBroadcastReceiver() {
        try {
            smsBroadcastReceiver = new SmsBroadcastReceiver();

            smsBroadcastReceiver.smsBroadcastReceiverListener =
                    new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
                        @Override
                        public void onSuccess(Intent intent) {
                            smsActivityLauncher.launch(intent);
                        }

                        @Override
                        public void onFailure() {
                        }
                    };
            // SMS_RETRIEVED_ACTION with SmsRetriever.SEND_PERMISSION limits delivery to broadcasts
            // from senders holding that Play services permission.
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // From Android 13 a runtime-registered receiver must state whether it is exported; the
            // broadcast comes from another app, so RECEIVER_EXPORTED is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(smsBroadcastReceiver, intentFilter,
                        SmsRetriever.SEND_PERMISSION, null,
                        Context.RECEIVER_EXPORTED);
            } else {
                // Register the receiver for SDK versions before TIRAMISU
                registerReceiver(smsBroadcastReceiver, intentFilter,
                        SmsRetriever.SEND_PERMISSION, null);
            }

        } catch (Exception e) {
            // Any registration error is only printed, leaving typed entry as the only way to fill
            // the code.
            e.printStackTrace();
        }
    }

    /**
     * Takes the first run of five digits in the message, e.g. "Your code is 48213." fills the
     * boxes with 4, 8, 2, 1, 3; with no such run the boxes stay as they were.
     */
    private void getOtpFromMessage(String message) {
        // This will match any 5 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{5}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            // The match is always exactly five characters because of \d{5}, so indexes 0 to 4 are
            // in range.
            char[] splits = matcher.group(0).toCharArray();
            vnOne.setText(String.valueOf(splits[0]));
            vnTwo.setText(String.valueOf(splits[1]));
            vnThree.setText(String.valueOf(splits[2]));
            vnFour.setText(String.valueOf(splits[3]));
            vnFive.setText(String.valueOf(splits[4]));
        }
    }

    /**
     * Adds a watcher that moves focus to the next box once the given box holds one character; it
     * also adds a watcher on vnFive that enables the verify button.
     */
    private void requestFocusEdittext(EditText edt) {

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks for exactly one character, so clearing a box does not move focus; vnFive
                // has no next box and keeps focus.
                if (s.toString().length() == 1) {
                    if (edt == vnOne) {
                        vnTwo.requestFocus();
                    } else if (edt == vnTwo) {
                        vnThree.requestFocus();
                    } else if (edt == vnThree) {
                        vnFour.requestFocus();
                    } else if (edt == vnFour) {
                        vnFive.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any text change in the last box, even deleting its digit, styles and enables the verify
        // button; the tap handler still rejects incomplete codes.
        vnFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textViewSendVerify.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_contact));
                textViewSendVerify.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!vnOne.getText().toString().equals("") && !vnTwo.getText().toString().equals("")
                        && !vnThree.getText().toString().equals("") && !vnFour.getText().toString().equals("")) {
                    vnFive.getText().toString();
                }


            }
        });
    }
    /**
     * Restarts a two-minute countdown that shows the time left, greys the resend text while
     * counting and turns it pink with the expiry text hidden when it ends.
     */
    private void disableResend(){
        if (countDownTimer!=null)countDownTimer.cancel();
        countDownTimer=new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds left, formatted as minutes and seconds, e.g. 95000 ms gives 95 and
                // "01:35".
                long seconds = millisUntilFinished / 1000;
                textViewCodeExpire.setText(context.getString(R.string.codeWillExpireIn)+" "+DateUtils. formatElapsedTime(seconds));

            }

            public void onFinish() {
                textViewResendCode.setTextColor(context.getColor(R.color.colorPink));
                textViewCodeExpire.setVisibility(View.GONE);
            }
        }.start();
        // Runs right after start() so the greyed, visible state is set at once rather than waiting
        // for the first tick.
        textViewResendCode.setTextColor(context.getColor(R.color.colorGrayLight));
        textViewCodeExpire.setVisibility(View.VISIBLE);

    }

    /**
     * Joins the five boxes into one code and sends it with the stored access token; each rejection
     * or error clears the boxes and puts focus back on the first.
     */
    private void OTPVerifyRequestMethod() {
        try {

            // The boxes are joined in order, e.g. 4, 8, 2, 1, 3 gives "48213".
            String otp = vnOne.getText().toString() + vnTwo.getText().toString() + vnThree.getText().toString() + vnFour.getText().toString() + vnFive.getText().toString();
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder is passed into getNewAuthorizedClient and then set to the service created
            // from that client, so set must come before get is used for the call.
            MyServiceHolder holder = new MyServiceHolder();
            String accessToken = prefManager.getAccessToken();

            holder.set(ApiClient.getNewAuthorizedClient(context, accessToken, holder)
                    .create(ApiInterface.class));
            Call<ResponseVerifyOtp> call = holder.get().SignUpOTPVerifyReq(otp);

            call.enqueue(new Callback<ResponseVerifyOtp>() {
                @Override
                public void onResponse(Call<ResponseVerifyOtp> call, Response<ResponseVerifyOtp> response) {
                    // A 500 status is recorded through FirebaseDatabaseHelper together with the
                    // request URL, before the body is handled as usual.
                    if (response.code() == 500)
                        FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());
                    try {
                        Utils.hideProgressbar(progressDialog);
                        if (response.body() != null) {
                            // Success needs both success equal to 1 and non-null data before
                            // moving to step three; finish removes this screen so back does not
                            // return to code entry.
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    Intent intent = new Intent(context, ActivityRegisterStepThree.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    vnOne.setText("");
                                    vnTwo.setText("");
                                    vnThree.setText("");
                                    vnFour.setText("");
                                    vnFive.setText("");
                                    vnOne.requestFocus();
                                    // Shows the first entry of the error list returned in the
                                    // body.
                                    Utils.showToast(context,ActivityRegisterStepTwo.this,response.body().getError().get(0).toString());
                                }

                            } else {
                                vnOne.setText("");
                                vnTwo.setText("");
                                vnThree.setText("");
                                vnFour.setText("");
                                vnFive.setText("");
                                vnOne.requestFocus();
                                Utils.showToast(context,ActivityRegisterStepTwo.this,response.body().getError().get(0).toString());

                            }
                        } else {
                            vnOne.setText("");
                            vnTwo.setText("");
                            vnThree.setText("");
                            vnFour.setText("");
                            vnFive.setText("");
                            vnOne.requestFocus();
                            // With no parsed body, the error body is read as JSON and the first
                            // string of its "error" array is shown.
                            Utils.showToast(context,ActivityRegisterStepTwo.this,new JSONObject(response.errorBody().string()).getJSONArray("error").getString(0));
                        }
                    } catch (Exception e) {
                        Utils.hideProgressbar(progressDialog);
                        vnOne.setText("");
                        vnTwo.setText("");
                        vnThree.setText("");
                        vnFour.setText("");
                        vnFive.setText("");
                        vnOne.requestFocus();
                        Utils.showToast(context,ActivityRegisterStepTwo.this,e.getMessage());

                    }
                }

                // On a network failure the boxes keep their digits; only the progress dialog is
                // hidden and the message and URL are recorded.
                @Override
                public void onFailure(Call<ResponseVerifyOtp> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());

                }
            });

        } catch (Exception e) {
            Log.e("Exception", "-" + e.getMessage());
        }

    }

    /**
     * Asks the server for a new code with the same authorized client setup as verification, with
     * no code in the request.
     */
    private void OTPSendRequestMethod() {
        try {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            String accessToken = prefManager.getAccessToken();

            holder.set(ApiClient.getNewAuthorizedClient(context, accessToken, holder)
                    .create(ApiInterface.class));
            Call<ResponseResendOtp> call = holder.get().resendOtp();

            call.enqueue(new Callback<ResponseResendOtp>() {
                @Override
                public void onResponse(Call<ResponseResendOtp> call, Response<ResponseResendOtp> response) {
                    if (response.code() == 500)
                        FirebaseDatabaseHelper.storeToFirebase(context,"Internal server error",call.request().url().toString());
                    try {
                        Utils.hideProgressbar(progressDialog);
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                Utils.showToast(context,ActivityRegisterStepTwo.this,response.body().getData().getMessage());
                                // Restarts consent listening so the new SMS can be offered, then
                                // resets the two-minute countdown.
                                startSmsUserConsent();
                                disableResend();

                            } else {
                                // Shows the first error from the body; a null body shows nothing
                                // beyond hiding the progress dialog.
                                Utils.showToast(context,ActivityRegisterStepTwo.this,response.body().getError().get(0).toString());

                            }
                        }
                    } catch (Exception e) {
                        Utils.hideProgressbar(progressDialog);

                        Log.e("Exception", "" + e.getMessage());

                    }
                }

                @Override
                public void onFailure(Call<ResponseResendOtp> call, Throwable t) {
                    FirebaseDatabaseHelper.storeToFirebase(context,t.getMessage(),call.request().url().toString());
                    Utils.hideProgressbar(progressDialog);
                }
            });
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());

        }
    }

    /**
     * Routes the system back button to the leave-confirmation dialog instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        showAlert();
    }
}
