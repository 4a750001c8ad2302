/*
 * Lets a signed-in user set a new password. The Save label first runs valid(), which only checks
 * that both fields are filled. It then calls changePassword, which sends both values with the
 * stored access token and the session language code. The eye icons appear only while their field
 * has text, and holding one down shows that field as plain text. A reply with success 1 shows a
 * toast and leaves the screen after half a second. Other replies surface the first server error
 * message as a toast, and network failures and HTTP 500 replies are logged to Firebase with the
 * request URL.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.response.GeneralResponse;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends QuarryBaseActivity {
    Context context;
    ImageView imageViewBack;
    TextView textViewTitle, textViewSave, textViewPasswordError, textViewCPasswordError;
    /**
     * A new dialog is created for each request, and the hide calls in the callbacks act on
     * whichever instance was created last.
     */
    DelayedProgressDialog progressDialog;
    LinearLayout llProgress;
    EditText password, confirm;
    ImageView showPassword, showCPassword;

    /**
     * Source of the access token that authorizes the update request.
     */
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        context = this;

        prefManager = new PrefManager(getApplicationContext());

        imageViewBack = findViewById(R.id.imageViewBack);
        textViewTitle = findViewById(R.id.textViewTitle);
        password = findViewById(R.id.password);
        confirm = findViewById(R.id.cPassword);
        textViewSave = findViewById(R.id.textViewSave);
        llProgress = findViewById(R.id.llProgress);
        showCPassword = findViewById(R.id.showCPassword);
        showPassword = findViewById(R.id.showPassword);
        textViewPasswordError = findViewById(R.id.textViewPasswordError);
        textViewCPasswordError = findViewById(R.id.textViewCPasswordError);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        textViewTitle.setText(getResources().getString(R.string.edit_password));

        imageViewBack.setOnClickListener(view -> onBackPressed());

        // Both fields are sent as typed, untrimmed. Because valid() compares against "" without
        // trimming, a field holding only spaces counts as filled and is submitted.
        textViewSave.setOnClickListener(view -> {
            if (valid()) {
                changePassword(password.getText().toString(), confirm.getText().toString());
            }
        });

        setPasswordVisibility();
    }

    /**
     * Checks only that both fields are non-empty, new password first. Only the first empty field
     * gets an error; earlier errors are hidden first. Matching the two values is not checked here.
     */
    public boolean valid() {
        textViewPasswordError.setVisibility(View.GONE);
        textViewCPasswordError.setVisibility(View.GONE);
        if (password.getText().toString().equals("")) {
            textViewPasswordError.setVisibility(View.VISIBLE);
            textViewPasswordError.setText(context.getString(R.string.fill_password));

            return false;
        } else if (confirm.getText().toString().equals("")) {
            textViewCPasswordError.setVisibility(View.VISIBLE);
            textViewCPasswordError.setText(context.getString(R.string.fill_password));

            return false;
        } else {
            return true;
        }
    }

    /**
     * Registers the text watchers and touch listeners once. It is called at the end of onCreate,
     * so every view it touches is already bound.
     */
    private void setPasswordVisibility() {
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's layout space, so the field row does
                // not shift when the first character is typed or the last one deleted.
                if (s.toString().length() > 0) {
                    showPassword.setVisibility(View.VISIBLE);
                } else {
                    showPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    showCPassword.setVisibility(View.VISIBLE);
                } else {
                    showCPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Password is shown in plain text only while the eye icon is held down
        showPassword.setOnTouchListener((view, motionEvent) -> {

            // Only down and up change the input type; other actions such as a move leave it as it
            // is. After each switch, setCursor puts the cursor back at the end of the text.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    setCursor(password);
                    break;

                case MotionEvent.ACTION_UP:
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setCursor(password);
                    break;
            }

            // Returning true consumes the down event, which keeps the icon receiving the rest of
            // the gesture, including the ACTION_UP that masks the text again.
            return true;

        });

        // Same press-and-hold reveal as the first field, applied to the confirmation field.
        showCPassword.setOnTouchListener((view, motionEvent) -> {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    confirm.setInputType(InputType.TYPE_CLASS_TEXT);
                    setCursor(confirm);
                    break;

                case MotionEvent.ACTION_UP:
                    confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setCursor(confirm);

                    break;
            }
            return true;
        });
    }

    /**
     * Moves the cursor to the end of the text. Empty fields are skipped, so setSelection is only
     * called with a length of at least 1.
     */
    private void setCursor(EditText editText) {
        if (editText.getText().toString().length() > 0) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * The holder is passed into getNewAuthorizedClient and then filled with the service that
     * client creates. The request itself goes out through myServiceHolder.get().
     */
    private void changePassword(String setPassword, String setCPassword) {

        // When offline the method does nothing: no progress dialog, no request and no message.
        if (Utils.isConnectedtoInternet(context)) {

            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            Sessions sessions = new Sessions(getApplicationContext());
            String language = sessions.getLanguageCode();

            MyServiceHolder myServiceHolder = new MyServiceHolder();

            String accessToken = prefManager.getAccessToken();

            myServiceHolder.set(ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken,myServiceHolder).create(ApiInterface.class));

           myServiceHolder.get().updatePassword(language, setPassword, setCPassword).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    // A 500 is recorded in Firebase with the request URL. Like any unsuccessful
                    // status, it then shows the first entry of the error body.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        GeneralResponse updatePasswordResponse = response.body();
                        // success 1 means the change was accepted. 0 carries messages in
                        // getError(): for example ["Invalid password"] shows "Invalid password",
                        // while an empty array shows nothing.
                        if (updatePasswordResponse.getSuccess() == 1) {

                            Utils.showToast(context, ChangePasswordActivity.this, "Password successfully saved");

                            Handler handler = new Handler();
                            // The Handler is created on the thread that delivers the callback, and
                            // onBackPressed runs on that thread 500 ms later.
                            handler.postDelayed(() -> onBackPressed(), 500);

                        } else if (updatePasswordResponse.getSuccess() == 0) {
                            Utils.hideProgressbar(progressDialog);

                            String[] error = updatePasswordResponse.getError();
                            if (error.length > 0) {
                                Utils.showToast(context, ChangePasswordActivity.this, "" + error[0]);
                            }
                        } else {
                            // For any other success value, the code tries the same "error" array
                            // parse used for unsuccessful replies. Any exception there, including
                            // a missing body, is only printed, so the user sees no message.
                            Utils.hideProgressbar(progressDialog);

                            try {
                                JSONObject obj = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = obj.getJSONArray("error");
                                String errorString = jsonArray.getString(0);
                                Log.v("vdghq", "wi" + errorString);
                                Utils.showToast(context, ChangePasswordActivity.this, "" + errorString);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                        try {
                            // Expects an error body shaped like {"error":["..."]}. For example
                            // {"error":["Password too short"]} shows "Password too short". Any
                            // other shape throws, the exception is only printed, and no toast
                            // appears.
                            Utils.showToast(context, ChangePasswordActivity.this, new JSONObject(response.errorBody().string()).getJSONArray("error").getString(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    // A network failure closes the dialog and records the exception message with
                    // the URL, but shows the user nothing.
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        }
    }


}
