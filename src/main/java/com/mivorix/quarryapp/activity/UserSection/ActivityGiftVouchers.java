/*
 * Lists the user's reward vouchers in a RecyclerView, with an empty-state layout when there are
 * none. onCreate calls init, which binds the adapter over arrayListReward and fetches the list
 * once. setMenu adds a back button and an info button that opens ActivityRewardIntroScreen.
 * getVouchersList runs only with a connection, refills the list in place and notifies the adapter.
 * It reports HTTP 500 responses and network failures to FirebaseDatabaseHelper.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterGiftVouchers;
import com.mivorix.quarryapp.datas.Vouchers.ResponseVouchersList;
import com.mivorix.quarryapp.datas.Vouchers.Reward;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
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

public class ActivityGiftVouchers extends AppCompatActivity {
    RecyclerView recyclerViewGiftVouchers;
    LinearLayout linearLayoutEmptyVouchersList;
    /**
     * This list object is passed to the adapter in init, so later loads clear and refill it rather
     * than replacing it.
     */
    ArrayList<Reward> arrayListReward;
    AdapterGiftVouchers adapterGiftVouchers;
    Context context;
    PrefManager prefManager;
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_vouchers);
        context = this;
        prefManager = new PrefManager(context);
        init();
        setMenu();
    }
    public void init(){
        recyclerViewGiftVouchers=findViewById(R.id.recyclerViewGiftVouchers);
        linearLayoutEmptyVouchersList=findViewById(R.id.linearLayoutEmptyVouchersList);
        arrayListReward=new ArrayList<>();
        recyclerViewGiftVouchers.setLayoutManager(new LinearLayoutManager(context));
        adapterGiftVouchers = new AdapterGiftVouchers(context,arrayListReward);
        recyclerViewGiftVouchers.setAdapter(adapterGiftVouchers);
        // Loading starts from init, so it happens once per creation; returning from the intro
        // screen does not reload.
        getVouchersList();
    }
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        ImageView imageViewInfo = findViewById(R.id.imageViewInfo);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewInfo.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
        textViewTitle.setText(getString(R.string.redeemYourVouchers));
        // Opens the intro screen on top of this one; finish is not called, so back returns here.
        imageViewInfo.setOnClickListener(v -> {
            Intent intent=new Intent(context, ActivityRewardIntroScreen.class);
            startActivity(intent);
        });
    }
    public void getVouchersList(){
        // With no connection nothing is requested and no message is shown.
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder mSHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, accessToken, mSHolder);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            mSHolder.set(apiInterface);
            Call<ResponseVouchersList> call = mSHolder.get().getVouchersList();
            call.enqueue(new Callback<ResponseVouchersList>() {
                @Override
                public void onResponse(Call<ResponseVouchersList> call, Response<ResponseVouchersList> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is logged and then falls through; it is not successful, so the
                    // visibilities stay as they were.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // The list is cleared for every response, before the success check. Only a
                    // successful response updates the visibilities and notifies the adapter.
                    arrayListReward.clear();
                    if (response.isSuccessful()) {
                        // Rewards are added only when the body, its data and the rewards list are
                        // all non-null; otherwise the list stays empty.
                        if(response.body()!=null&&response.body().getData()!=null&&response.body().getData().getRewards()!=null){
                            arrayListReward.addAll(response.body().getData().getRewards());
                        }
                        // Two rewards show the list and hide the empty layout; zero rewards,
                        // including a null body, do the opposite.
                        if (arrayListReward.size() > 0) {
                            linearLayoutEmptyVouchersList.setVisibility(View.GONE);
                            recyclerViewGiftVouchers.setVisibility(View.VISIBLE);
                        } else {
                            linearLayoutEmptyVouchersList.setVisibility(View.VISIBLE);
                            recyclerViewGiftVouchers.setVisibility(View.GONE);
                        }
                        adapterGiftVouchers.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseVouchersList> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    // Network failures are logged with the message and request URL, and the list
                    // is not cleared.
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }
}
