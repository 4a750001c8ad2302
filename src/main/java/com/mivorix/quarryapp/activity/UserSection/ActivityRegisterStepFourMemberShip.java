/*
 * Fourth registration step: lists membership packages, submits the collected details with the
 * chosen package, then opens ActivityRegisterStepFiveMemberShip with the server's totals. Name,
 * email, password and date of birth arrive as intent extras in onCreate. init binds the list to
 * AdapterPackages, which receives this activity, and routes the back arrow, close button and back
 * key to a leave confirmation. onResume reloads the packages on every return to the screen. The
 * public packageId, packageName and price fields are what registerStepFinalConfirm sends and
 * forwards, and they stay empty strings unless something sets them.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterPackages;
import com.mivorix.quarryapp.datas.Packages.Package;
import com.mivorix.quarryapp.datas.Packages.ResponsePackages;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.ResponseRegisterThreeAndFour;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.Total;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRegisterStepFourMemberShip extends AppCompatActivity {

    Context context;
    TextView textViewClose, textViewSendContinue;
    ImageView imageViewBack;
    RecyclerView recyclerViewMemberShip;

    AdapterPackages adapterPackages;
    /**
     * Backing list owned here and shared with adapterPackages. It is refilled in place so the
     * adapter keeps the same reference.
     */
    ArrayList<Package> arrayList;
    /**
     * Totals from the final-confirm response, passed on to step five.
     */
    ArrayList<Total> total;
    /**
     * Public so that code holding this activity, such as the adapter it is given, can reach the
     * selection. packageId goes to the server, and packageName and price are forwarded to step
     * five.
     */
    public int selectedPos = 0;
    public String packageId = "", packageName="", price ="";

    DelayedProgressDialog progressDialog;
    /**
     * Filled from intent extras only when extras exist; otherwise they stay null and are sent and
     * forwarded as null.
     */
    String first_name, last_name, email_address, password;
    public String dob = "";
    Sessions sessions;
    PrefManager prefManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_four_member_ship);

        context = this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);

        // getStringExtra returns null for a missing key, so a partial bundle leaves only those
        // particular fields null.
        if (getIntent().getExtras() != null)
        {
            first_name = getIntent().getStringExtra("first_name");
            last_name = getIntent().getStringExtra("last_name");
            email_address = getIntent().getStringExtra("email_address");
            password = getIntent().getStringExtra("password");
            dob = getIntent().getStringExtra("dob");

        }

        init();
    }

    public void init() {
        textViewSendContinue = findViewById(R.id.textViewSendContinue);
        textViewClose = findViewById(R.id.textViewClose);
        imageViewBack = findViewById(R.id.imageViewBack);

        recyclerViewMemberShip = findViewById(R.id.recyclerViewMemberShip);

        arrayList = new ArrayList<>();
        total = new ArrayList<>();
        recyclerViewMemberShip.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets this activity rather than a plain Context, which gives it access to the
        // public selection fields.
        adapterPackages = new AdapterPackages(this,arrayList);
        recyclerViewMemberShip.setAdapter(adapterPackages);


        imageViewBack.setOnClickListener(view -> {
            showAlert();
        });
        textViewClose.setOnClickListener(view -> {
            showAlert();
        });

        textViewSendContinue.setOnClickListener(view -> {
            registerStepFinalConfirm();
        });


    }
    /**
     * Not calling super means the back key never closes this screen directly; leaving always goes
     * through the confirmation.
     */
    @Override
    public void onBackPressed() {

        showAlert();
    }

    /**
     * Confirmation shared by the back key, back arrow and close button. Yes replaces the whole
     * task with ActivityLoginOption; Cancel only dismisses the dialog and keeps the entered state
     * and selection.
     */
    public void showAlert()
    {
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
            // NEW_TASK together with CLEAR_TASK starts a fresh task rooted at the login options
            // screen, so every registration screen is dropped and back from there cannot return to
            // them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        relativeLayoutCancel.setOnClickListener(view -> {

            dialog.dismiss();

        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from step five, so the list is fetched again
        // each time the screen shows.
        getPackages();
    }
    public void getPackages() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            PrefManager prefManager = new PrefManager(context);
            String acessToken = prefManager.getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, acessToken, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getPackages().enqueue(new Callback<ResponsePackages>() {
                @Override
                public void onResponse(@NotNull Call<ResponsePackages> call, @NotNull Response<ResponsePackages> response) {
                    Utils.hideProgressbar(progressDialog);

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Cleared before the response is inspected, so a successful reload replaces
                    // the previous packages instead of appending to them.
                    arrayList.clear();

                    if (response.isSuccessful()) {

                        if(response.body() != null) {

                            // A success value of 1 with data fills the list. Any other success
                            // value, or null data, shows the first server error as a toast.
                            if (response.body().getSuccess() == 1) {

                                if (response.body().getData() != null) {

                                    arrayList.addAll(response.body().getData().getPackages());

                                }
                                else {
                                    Utils.showToast(context, ActivityRegisterStepFourMemberShip.this, response.body().getError().get(0).toString());
                                }
                            }
                            else {
                                Utils.showToast(context, ActivityRegisterStepFourMemberShip.this, response.body().getError().get(0).toString());

                            }

                        }

                        // Runs for any successful HTTP response, including one whose body reported
                        // an error, so the continue button can appear over an empty list.
                        adapterPackages.notifyDataSetChanged();
                        textViewSendContinue.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(@NotNull Call<ResponsePackages> call, @NotNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }

    }

    /**
     * Submits the account details, the chosen package and the FCM token that ActivityLoginOption
     * stored, all in one request tagged with platform "android". It runs only with a connection,
     * behind a progress dialog that both callbacks hide.
     */
    public void registerStepFinalConfirm() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            PrefManager prefManager = new PrefManager(context);
            String acessToken = prefManager.getAccessToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, acessToken, myServiceHolder).create(ApiInterface.class));
            // Arguments are positional and follow the registerStepThreeAndFour declaration: token,
            // first and last name, date of birth, email, password, package id, an empty value, FCM
            // token, platform.
            ApiClient.getRetrofitInstance().registerStepThreeAndFour(acessToken ,
                    first_name, last_name,dob, email_address, password, packageId,"",prefManager.getFcmtoken(), "android").enqueue(new Callback<ResponseRegisterThreeAndFour>() {
                @Override
                public void onResponse(@NotNull Call< ResponseRegisterThreeAndFour> call, @NotNull Response< ResponseRegisterThreeAndFour> response) {
                    Utils.hideProgressbar(progressDialog);

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Cleared before each response is read, so tapping continue twice still
                    // forwards only the latest totals rather than a doubled list.
                    total.clear();


                    if (response.isSuccessful()) {

                        if(response.body() != null) {


                            if (response.body().getSuccess() == 1) {

                                if (response.body().getData() != null) {


                                    // Navigation needs all three: success equal to 1, data present
                                    // and totals non-null. Each failing check shows the first
                                    // server error as a toast instead.
                                    if(response.body().getData().getTotals() != null) {

                                        total.addAll(response.body().getData().getTotals());

                                        Intent intent = new Intent(context, ActivityRegisterStepFiveMemberShip.class);
                                        // The same list goes out under both "totals" and "total"
                                        // through the Serializable overload, so its Total elements
                                        // have to be serializable for the intent to carry them.
                                        intent.putExtra("totals", total);
                                        intent.putExtra("first_name", first_name);
                                        intent.putExtra("last_name", last_name);
                                        intent.putExtra("dob", dob);
                                        intent.putExtra("email_address", email_address);
                                        intent.putExtra("password", password);
                                        intent.putExtra("total", total);
                                        intent.putExtra("packageName", packageName);
                                        intent.putExtra("price", price);
                                        // Step five receives the package id under the key
                                        // memberShipPackageId, not packageId.
                                        intent.putExtra("memberShipPackageId", packageId);

                                        // This screen stays on the back stack beneath step five,
                                        // and its onResume reloads the packages when the user
                                        // comes back.
                                        startActivity(intent);
                                    }
                                    else {
                                        Utils.showToast(context, ActivityRegisterStepFourMemberShip.this, response.body().getError().get(0).toString());

                                    }
                                }
                                else {
                                    Utils.showToast(context, ActivityRegisterStepFourMemberShip.this, response.body().getError().get(0).toString());
                                }
                            }
                            else {
                                Utils.showToast(context, ActivityRegisterStepFourMemberShip.this, response.body().getError().get(0).toString());

                            }

                        }
                    }

                }

                @Override
                public void onFailure(@NotNull Call< ResponseRegisterThreeAndFour> call, @NotNull Throwable t) {
                    // Failures log the message and URL and leave the user on this step, where
                    // continue can be pressed again.
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }

    }

}
