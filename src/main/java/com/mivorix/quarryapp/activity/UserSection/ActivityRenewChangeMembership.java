/*
 * Loads the list of membership packages for renewal or change and lets the user confirm one to
 * move on to payment. onCreate starts the package request, then init builds the list, its adapter
 * and the click handlers. The request's callback fills the shared arrayList and refreshes the
 * adapter. Pressing continue sends packageId to the renew-confirm endpoint, and on success opens
 * ActivityCompletePayment with the chosen package. Both requests build a fresh authorized Retrofit
 * client from the stored access token. They do nothing at all when there is no connection.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterUpdatePackages;
import com.mivorix.quarryapp.datas.Packages.ResponsePackages;
import com.mivorix.quarryapp.datas.Totals.ResponseTotals;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityRenewChangeMembership extends AppCompatActivity {

    Context context;
    ImageView imageViewBack;
    TextView textViewClose, textViewSendContinue;
    RecyclerView recyclerViewMemberShip;
    /**
     * Backing list shared by reference with adapterUpdatePackages, so changing it and calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    ArrayList<com.mivorix.quarryapp.datas.Packages.Package> arrayList;
    AdapterUpdatePackages adapterUpdatePackages;
    PrefManager prefManager;
    DelayedProgressDialog progressDialog;
    /**
     * Public selection state that starts at position 0 and empty strings; this class never assigns
     * these itself and only reads packageId (sent to the server) and packageName (forwarded to the
     * payment screen).
     */
    public int selectedPos = 0;
    public String packageId = "";
    public String packageName = "";
    public String price = "";
    public String dob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_change_membership);
        context = this;
        prefManager = new PrefManager(context);
        FragmentHomePage.isLoading = true;
        // The request is enqueued before init runs. Retrofit delivers its callback on the main
        // thread after onCreate returns, so arrayList and the adapter already exist by the time
        // the response touches them.
        getPackages();
        init();
    }


    /**
     * Binds the views and wires both back and close to finish, the list to a vertical
     * LinearLayoutManager and the continue button to the confirm call.
     */
    public void init() {
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewClose = findViewById(R.id.textViewClose);
        textViewSendContinue = findViewById(R.id.textViewSendContinue);
        recyclerViewMemberShip = findViewById(R.id.recyclerViewMemberShip);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });

        textViewClose.setOnClickListener(v -> {
            finish();
        });

        arrayList = new ArrayList<>();

        recyclerViewMemberShip.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets this activity as well as the list, so it can reach the activity's
        // public fields.
        adapterUpdatePackages = new AdapterUpdatePackages(ActivityRenewChangeMembership.this, arrayList);
        recyclerViewMemberShip.setAdapter(adapterUpdatePackages);

        textViewSendContinue.setOnClickListener(v -> {
            setMethodRenewConfirm();
        });
    }

    public void getPackages() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder is handed to the client factory while still empty, then filled with the
            // api created from that client; the call itself goes through holder.get().
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            PrefManager prefManager = new PrefManager(context);
            String accessToken = prefManager.getAccessToken();
            Retrofit client = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);
            ApiInterface api = client.create(ApiInterface.class);
            myServiceHolder.set(api);
            Call<ResponsePackages> call = myServiceHolder.get().getPackages();
            call.enqueue(new Callback<ResponsePackages>() {
                @Override
                public void onResponse(Call<ResponsePackages> call, Response<ResponsePackages> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is reported to Firebase with the request URL, and then handling
                    // carries on through the normal checks below.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Clearing on every response means a reload replaces the packages instead of
                    // appending a second copy.
                    arrayList.clear();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Packages are added only when success is 1 and data is present; in
                            // either other case the first entry of the error list is shown as a
                            // toast.
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    arrayList.addAll(response.body().getData().getPackages());
                                } else {
                                    Utils.showToast(context, ActivityRenewChangeMembership.this, response.body().getError().get(0).toString());
                                }
                            } else {
                                Utils.showToast(context, ActivityRenewChangeMembership.this, response.body().getError().get(0).toString());
                            }
                        }
                        // Redraws the list only for a 2xx response.
                        adapterUpdatePackages.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponsePackages> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }


    /**
     * Sends the confirm-renew request for the current packageId with the platform string
     * "android". Each branch of the callback hides the progress dialog, so it never stays on
     * screen whatever the outcome.
     */
    public void setMethodRenewConfirm() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            PrefManager prefManager = new PrefManager(context);
            String accessToken = prefManager.getAccessToken();
            Retrofit client = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);
            ApiInterface api = client.create(ApiInterface.class);
            myServiceHolder.set(api);
            Call<ResponseTotals> call = myServiceHolder.get().setPaymentConfirmRenew(packageId, "android");
            call.enqueue(new Callback<ResponseTotals>() {
                @Override
                public void onResponse(Call<ResponseTotals> call, Response<ResponseTotals> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The payment screen receives the package name, the package id
                                // under "memberShipPackageId" and the payment type "1".
                                Intent intent = new Intent(context, ActivityCompletePayment.class);
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("memberShipPackageId", packageId);
                                intent.putExtra("paymentType", "1");
                                // The dialog is hidden before the next activity starts, so it does
                                // not linger behind the payment screen.
                                Utils.hideProgressbar(progressDialog);
                                startActivity(intent);
                            } else {
                                Utils.hideProgressbar(progressDialog);
                                Utils.showToast(context, ActivityRenewChangeMembership.this, response.body().getError().get(0).toString());
                            }
                        } else {
                            Utils.hideProgressbar(progressDialog);
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseTotals> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

}
