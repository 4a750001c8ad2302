/*
 * Signs a user in with email and password, then registers the device for notifications before
 * moving on. onCreate records which optional intent flags are present, and init wires the password
 * reveal icon, the register and forgot-password links, and the login button, which runs valid and
 * then emailLogin. When the server reports success, emailLogin stores the login state in
 * PrefManager, adds parameters to an Adjust event and calls updateNotification. However that call
 * ends, it calls moveToNext, which either returns to the caller or opens the home screen as a new
 * task. The progress dialog opened in emailLogin stays up across both requests and is hidden by
 * whichever callback ends the flow.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.AdjustEvent;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ForgotPassActivity;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.datas.EmailLogin.ResponseEmailLogin;
import com.mivorix.quarryapp.datas.response.NotificationResponse;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.AdjustToken;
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
import retrofit2.Retrofit;

public class ActivityEmailLogin extends AppCompatActivity {
    Context context;
    EditText password, email;
    ImageView showPassword;
    TextView textViewEmailError, textViewPasswordError;
    DelayedProgressDialog progressDialog;
    PrefManager prefManager;
    TextView forgotPassword;
    RelativeLayout relativeLayoutLogin;
    LinearLayout linearLayoutRegister, llProgress;
    boolean isFromBooking = false, isFromClassified = false, isFromSearchSell = false;
    Sessions sessions;
    /**
     * Created again on each login attempt in emailLogin; the response callbacks add their success
     * or error parameters to it.
     */
    AdjustEvent adjustEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        context = ActivityEmailLogin.this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);
        // Only the presence of each key is checked, not its value, so a caller passing
        // putExtra("isFromClassified", false) still sets the flag to true.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("isFromBooking") && getIntent().hasExtra("isFromBooking")) {
                isFromBooking = true;
            }
            if (getIntent().getExtras().containsKey("isFromClassified") && getIntent().hasExtra("isFromClassified")) {
                isFromClassified = true;
            }
            if (getIntent().getExtras().containsKey("isFromSearchSell") && getIntent().hasExtra("isFromSearchSell")) {
                isFromSearchSell = true;
            }
        }

        init();
        setMenu();
    }

    public void init() {
        linearLayoutRegister = findViewById(R.id.linearLayoutRegister);
        relativeLayoutLogin = findViewById(R.id.relativeLayoutLogin);
        llProgress = findViewById(R.id.llProgress);
        password = findViewById(R.id.password);
        email = findViewById(R.id.email);
        forgotPassword = findViewById(R.id.forgotPassword);
        textViewEmailError = findViewById(R.id.textViewEmailError);
        textViewPasswordError = findViewById(R.id.textViewPasswordError);
        showPassword = findViewById(R.id.showPassword);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The reveal icon is shown only while the password has text; INVISIBLE rather than
                // GONE keeps its space in the layout.
                if (charSequence.toString().length() > 0) {
                    showPassword.setVisibility(View.VISIBLE);
                } else {
                    showPassword.setVisibility(View.INVISIBLE);

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Show the password in plain text only while the icon is held down
        showPassword.setOnTouchListener((view, motionEvent) -> {

            // Pressing the icon switches the field to plain text and releasing restores the
            // password variation, so the password is readable only while held. setCursor runs
            // after each switch to put the cursor back at the end. Returning true consumes the
            // down event, which Android requires for the icon to receive the matching up event.
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_UP:
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setCursor();

                    break;
                case MotionEvent.ACTION_DOWN:
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    setCursor();


                    break;
                default:
                    break;
            }

            return true;

        });
        linearLayoutRegister.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityRegisterStepOne.class));
        });
        forgotPassword.setOnClickListener(view -> {
            startActivity(new Intent(context, ForgotPassActivity.class));

        });

        relativeLayoutLogin.setOnClickListener(view -> {
            if (valid()) {
                emailLogin();
            }
        });
    }

    public void setMenu() {
        final ImageView imageViewBack = findViewById(R.id.imageViewBack);

        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view -> finish());
    }

    /**
     * An empty field is skipped; otherwise the cursor goes after the last character, for example
     * position 3 for "abc".
     */
    private void setCursor() {
        if (password.getText().toString().length() > 0) {
            password.setSelection(password.getText().toString().length());
        }
    }

    /**
     * Order matters: emptiness of email, then of password, is checked before email format. So a
     * malformed email with an empty password shows the password error, and "user@" with password
     * "x" shows invalid_email.
     */
    public boolean valid() {
        textViewEmailError.setVisibility(View.GONE);
        textViewPasswordError.setVisibility(View.GONE);
        if (email.getText().toString().equals("")) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.fill_email));
            return false;
        } else if (password.getText().toString().equals("")) {
            textViewPasswordError.setVisibility(View.VISIBLE);
            textViewPasswordError.setText(context.getString(R.string.fill_password));
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.invalid_email));

            return false;
        }
        return true;
    }

    private void emailLogin() {

        // Without a connection the button does nothing visible.
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogin());

            MyServiceHolder myServiceHolder = new MyServiceHolder();

            // The stored access token is used even though the user is not yet signed in at this
            // point.
            String accessToken = prefManager.getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);


            ApiInterface client = retrofit.create(ApiInterface.class);
            myServiceHolder.set(client);

            myServiceHolder.get().emailLogin(
                    email.getText().toString(),
                    password.getText().toString()).enqueue(new Callback<ResponseEmailLogin>() {
                @Override
                public void onResponse(Call<ResponseEmailLogin> call, Response<ResponseEmailLogin> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {
                            // Both userName and firstName are set from the response's first name.
                            prefManager.setPrefValue("isLogin", true);
                            prefManager.setPrefValue("userName", response.body().getData().getFirstName());
                            prefManager.setPrefValue("userId", response.body().getData().getUserId());
                            prefManager.setPrefValue("firstName", response.body().getData().getFirstName());

                            adjustEvent.addCallbackParameter("is_success", "YES");
                            // The user_id parameter is the first name just stored under userName
                            // when PrefManager reports a login, otherwise "Guest".
                            adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");

                            // Navigation waits for the notification update, whatever its result,
                            // as the login is already stored.
                            updateNotification();
                        } else {
                            // For any success value other than 1, only the first error entry goes
                            // to Adjust, while the whole error list is shown in the toast and
                            // logged.
                            adjustEvent.addCallbackParameter("error_message", response.body().getError().get(0).toString());
                            adjustEvent.addCallbackParameter("is_success", "NO");

                            Utils.hideProgressbar(progressDialog);
                            Utils.showToast(context, ActivityEmailLogin.this, response.body().getError().toString());
                            Log.e("ERROR", ": " + response.body().getError().toString());
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                        try {
                            // The error body is expected to look like {"error":[...]}. Only the
                            // first entry is read, logged and shown. Parse failures are swallowed.
                            String s = new JSONObject(response.errorBody().string()).getJSONArray("error").getString(0);
                            Log.v("vdghq", "wi" + s);
                            Utils.showToast(context, ActivityEmailLogin.this, s);

                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseEmailLogin> call, Throwable t) {
                    // On a network failure the request URL is recorded as the Adjust error
                    // message; the user gets no toast and stays on this screen.
                    adjustEvent.addCallbackParameter("error_message", call.request().url().toString());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        }
    }

    /**
     * Called only after a successful login, so the access token read here is the one present at
     * that moment. The language code from Sessions is sent twice, together with the stored FCM
     * token, the fixed platform "android" and the stored notification status.
     */
    private void updateNotification() {
        String languageCode = new Sessions(context).getLanguageCode();
        MyServiceHolder myServiceHolder = new MyServiceHolder();

        String accessToken = new PrefManager(context).getAccessToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);

        ApiInterface client = retrofit.create(ApiInterface.class);
        myServiceHolder.set(client);

        myServiceHolder.get().updateNotification(languageCode,
                new PrefManager(context).getFcmtoken(),
                "android",
                new Sessions(context).getLanguageCode(), (new PrefManager(context).getNotificationStatus())).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                Utils.hideProgressbar(progressDialog);
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                // The next screen is opened whatever the status code, 500 included.
                moveToNext();
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                Utils.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                moveToNext();
            }
        });
    }

    private void moveToNext() {
        // Callers that set the classified or search-sell flag get this screen closed so they
        // resume where they were. Any other caller gets HomeActivity started with NEW_TASK and
        // CLEAR_TASK, which empties the back stack, this screen included, so pressing back does
        // not return to the login.
        if (isFromClassified) {
            finish();
        } else if (isFromSearchSell) {
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
