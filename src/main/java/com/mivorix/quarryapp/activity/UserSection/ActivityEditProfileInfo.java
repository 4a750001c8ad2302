/*
 * Loads the signed-in user's account details into a form and sends edited first name, last name
 * and email back to the server. onCreate binds the views through init, which also wires the save
 * button and starts the account fetch; setMenu sets up the header. A save click runs valid, and
 * only if that passes does editProfile send the three text fields. If the server reports success
 * the screen shows a toast and closes. Both requests build a fresh authorized Retrofit client
 * through a MyServiceHolder, share the progressDialog field, and report HTTP 500 replies and
 * network failures to Firebase with the request URL.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.AccountInfo.ResponseAccountInfo;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityEditProfileInfo extends AppCompatActivity {
    Context context;
    /**
     * The mobile number and the country code in textViewCode are filled from the server for
     * display only; editProfile reads just the first name, last name and email inputs.
     */
    EditText input_first_name, input_last_name, input_email_name, editTextMobileNumber;
    /**
     * Holds the dialog of the most recently started request; each callback hides whatever dialog
     * this field refers to when it runs.
     */
    DelayedProgressDialog progressDialog;
    PrefManager prefManager;
    TextView textViewSave, textViewFirstError, textViewLastError, textViewEmailError, textViewCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_info);
        context = ActivityEditProfileInfo.this;
        prefManager = new PrefManager(context);
        // init starts the account request, so every view the response writes into must already be
        // bound by findViewById before getAccountInfo is called at its end.
        init();
        setMenu();
    }

    public void init() {

        input_first_name = findViewById(R.id.input_first_name);
        input_last_name = findViewById(R.id.input_last_name);
        input_email_name = findViewById(R.id.input_email_name);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        textViewFirstError = findViewById(R.id.textViewFirstError);
        textViewLastError = findViewById(R.id.textViewLastError);
        textViewEmailError = findViewById(R.id.textViewEmailError);
        textViewCode = findViewById(R.id.textViewCode);
        textViewSave=findViewById(R.id.textViewSave);
        // Validation gates the request, so an incomplete form sends nothing and only shows an
        // error label.
        textViewSave.setOnClickListener(view -> {
            if (valid()) {
                editProfile();
            }
        });

        getAccountInfo();
    }

    /**
     * All three labels are hidden first so a message from an earlier attempt disappears. Fields
     * are then checked in order (first, last, email) and the method stops at the first empty one,
     * so at most one label is visible. For example, with both names blank only the first-name
     * error shows. The test is exact equality with "", so a field holding only spaces passes.
     */
    public boolean valid() {
        textViewFirstError.setVisibility(View.GONE);
        textViewLastError.setVisibility(View.GONE);
        textViewEmailError.setVisibility(View.GONE);
        if (input_first_name.getText().toString().equals("")) {
            textViewFirstError.setVisibility(View.VISIBLE);
            textViewFirstError.setText(context.getString(R.string.fill_s_name));
            return false;
        }  else if (input_last_name.getText().toString().equals("")) {
            textViewLastError.setVisibility(View.VISIBLE);
            textViewLastError.setText(context.getString(R.string.pleaseEnterLastName));

            return false;
        } else if (input_email_name.getText().toString().equals("")) {
            textViewEmailError.setVisibility(View.VISIBLE);
            textViewEmailError.setText(context.getString(R.string.fill_email));

            return false;
        }
        return true;
    }
    public void setMenu() {
        final ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        textViewTitle.setText(context.getString(R.string.edit_profile));

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        // Going back simply finishes the screen; nothing typed is saved.
        imageViewBack.setOnClickListener(view -> finish());
    }

    public void getAccountInfo() {
        // Without a connection nothing is requested and nothing is shown, so the fields stay as
        // the layout inflated them.
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            // The holder is handed to ApiClient before the service exists, then filled with the
            // created service; requests go through holder.get(), so set must come first.
            MyServiceHolder myServiceHolder = new MyServiceHolder();

            String accessToken = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);
            ApiInterface client = retrofit.create(ApiInterface.class);
            myServiceHolder.set(client);

            myServiceHolder.get().getAccountInfo().enqueue(new Callback<ResponseAccountInfo>() {
                @Override
                public void onResponse(Call<ResponseAccountInfo> call, Response<ResponseAccountInfo> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is only logged; isSuccessful is false for it, so the form is left
                    // unchanged.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Each level is null-checked; if the body or its data is missing, the form
                    // keeps its current contents and no message is shown.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                input_first_name.setText(response.body().getData().getFirstName());
                                input_last_name.setText(response.body().getData().getLastName());
                                input_email_name.setText(response.body().getData().getEmail());
                                editTextMobileNumber.setText(response.body().getData().getMobile());
                                textViewCode.setText(response.body().getData().getCountryCode());

                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseAccountInfo> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    // On a network failure the dialog is closed and the message and URL go to
                    // Firebase; the user sees no message.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        }
    }
    public void editProfile() {

        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();

            String accessToken = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);
            ApiInterface client = retrofit.create(ApiInterface.class);
            myServiceHolder.set(client);

            // The values are read from the inputs when the request is built, so later edits while
            // it is in flight are not sent.
            myServiceHolder.get().editProfile(
                    input_first_name.getText().toString(),
                    input_last_name.getText().toString(),
                    input_email_name.getText().toString()).enqueue(new Callback<ResponseSimple>() {
                @Override
                public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Only a success value of 1 shows the toast and closes the screen. Any
                            // other value, a null body or a non-2xx reply just hides the dialog
                            // and leaves the form open for another try.
                            if (response.body().getSuccess() == 1) {
                                Utils.showToast(context, ActivityEditProfileInfo.this, "Profile updated");
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseSimple> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        }

    }
}
