/*
 * Shows reward-shop items in a two-column grid together with the point total, and fetches them
 * again each time the fragment resumes. onCreateView checks the third bottom-navigation item, then
 * init binds the adapter to arrayListReward and setMenu shows the title and an info icon.
 * getRewardList refills the list from a successful response and stores the parsed total in the
 * static totalPoints. It then switches between the list and the empty-state view and makes the
 * main layout visible. HTTP 500 responses and failures are reported through
 * FirebaseDatabaseHelper.
 */
package com.mivorix.quarryapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardIntroScreen;
import com.mivorix.quarryapp.adapter.UserSection.AdapterRewardShop;
import com.mivorix.quarryapp.datas.RewardShop.ResponseRewardShop;
import com.mivorix.quarryapp.datas.RewardShop.Reward;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentRewards extends Fragment {
    View rootView;
    TextView textViewPoints;
    Context context;
    PrefManager prefManager;
    AdapterRewardShop adapterRewardShop;
    ArrayList<Reward> arrayListReward;
    RecyclerView recyclerViewRewardList;
    LinearLayout linearLayoutEmptySummaryList;
    LottieAnimationView progressBarLoad;
    /**
     * Public and static, so the last total parsed here can be read without an instance. It stays 0
     * until a parse succeeds.
     */
    public static int totalPoints;
    RelativeLayout relativeLayoutMain;
    BottomNavigationView bottomNavigationView;
    DelayedProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_reward_shop_list, container, false);
        context = getActivity();
        prefManager = new PrefManager(context);
        bottomNavigationView = requireActivity().findViewById(R.id.navigation);
        // Zero-based index 2 checks the third bottom-navigation item.
        bottomNavigationView.getMenu().getItem(2).setChecked(true);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        textViewPoints = rootView.findViewById(R.id.textViewPoints);
        recyclerViewRewardList = rootView.findViewById(R.id.recyclerViewRewardList);
        linearLayoutEmptySummaryList = rootView.findViewById(R.id.linearLayoutEmptySummaryList);
        progressBarLoad = rootView.findViewById(R.id.progressBarLoad);
        arrayListReward = new ArrayList<>();
        // Span count 2 lays the rewards out in two columns.
        recyclerViewRewardList.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter gets the same list instance that getRewardList later clears and refills, so
        // the adapter only needs notifyDataSetChanged.
        adapterRewardShop = new AdapterRewardShop(FragmentRewards.this, arrayListReward);
        recyclerViewRewardList.setAdapter(adapterRewardShop);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the points and rewards update after the user comes back from
        // another screen.
        getRewardList();
    }

    public void setMenu() {
        TextView textViewTitle;
        ImageView imageViewInfo;
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        imageViewInfo = rootView.findViewById(R.id.imageViewInfo);

        textViewTitle.setVisibility(View.VISIBLE);
        imageViewInfo.setVisibility(View.VISIBLE);
        // Each tap on the info icon starts ActivityRewardIntroScreen.
        imageViewInfo.setOnClickListener(view -> startActivity(new Intent(context, ActivityRewardIntroScreen.class)));
        textViewTitle.setText(getString(R.string.Rewards));
    }

    public void getRewardList() {
        // Offline, no request is made and the screen keeps whatever it showed before.
        if (Utils.isConnectedtoInternet(context)) {
            progressBarLoad.setVisibility(View.VISIBLE);
            // The holder is passed to the client builder first, then set with the interface
            // created from that Retrofit instance, and the call goes through holder.get().
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            ApiInterface interfaces = retrofit.create(ApiInterface.class);
            myServiceHolder.set(interfaces);
            myServiceHolder.get().getRewardList().enqueue(new Callback<ResponseRewardShop>() {
                @Override
                public void onResponse(Call<ResponseRewardShop> call, Response<ResponseRewardShop> response) {
                    progressBarLoad.setVisibility(View.GONE);
                    // The 500 is only reported. Since isSuccessful is false, the block below is
                    // skipped and the views stay as they were.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Only a successful response clears the list, and it then refreshes the
                    // adapter and the empty-state views.
                    if (response.isSuccessful()) {
                        arrayListReward.clear();
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // A null reward list adds nothing, so the empty-state view is
                                // shown below.
                                if (response.body().getData().getRewards() != null) {
                                    arrayListReward.addAll(response.body().getData().getRewards());
                                }
                                // parseInt needs a plain decimal integer: "120" gives 120. A null,
                                // empty or fractional value throws NumberFormatException and
                                // keeps the previous total. The label shows the raw string.
                                try {
                                    totalPoints = Integer.parseInt(response.body().getData().getTotalPoints());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                textViewPoints.setText(response.body().getData().getTotalPoints());
                            }
                        }
                        // This check runs even when the body or its data was null. The list was
                        // just cleared, so in that case the empty state is shown.
                        if (arrayListReward.size() > 0) {
                            linearLayoutEmptySummaryList.setVisibility(View.GONE);
                            recyclerViewRewardList.setVisibility(View.VISIBLE);
                        } else {
                            linearLayoutEmptySummaryList.setVisibility(View.VISIBLE);
                            recyclerViewRewardList.setVisibility(View.GONE);
                        }
                        adapterRewardShop.notifyDataSetChanged();
                        // Shown only after a successful response. Failures and error codes leave
                        // its visibility unchanged.
                        relativeLayoutMain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseRewardShop> call, Throwable t) {
                    // Hides the loader and reports the failure message with the request URL. The
                    // list and points keep their earlier values.
                    progressBarLoad.setVisibility(View.GONE);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

}
