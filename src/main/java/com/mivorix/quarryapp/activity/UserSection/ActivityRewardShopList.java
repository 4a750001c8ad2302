/*
 * Lists the rewards the user can redeem in a two-column grid, together with their point balance,
 * and reloads both every time the screen resumes. onCreate binds the grid to
 * AdapterRewardShopActivity over arrayListReward and sets up the toolbar. onResume, which also
 * runs after the first onCreate, calls getRewardList. The response callback refills the shared
 * list, shows the total as text, parses it into the static totalPoints, and then switches between
 * the grid and the empty-state view. A Lottie animation shows while the request is in progress.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterRewardShopActivity;
import com.mivorix.quarryapp.datas.RewardShop.ResponseRewardShop;
import com.mivorix.quarryapp.datas.RewardShop.Reward;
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

public class ActivityRewardShopList extends AppCompatActivity
{
    Context context;
    PrefManager prefManager;
    RecyclerView recyclerViewRewardList;
    AdapterRewardShopActivity adapterRewardShop;
    /**
     * Owned here and shared with the adapter by reference; cleared and refilled in place on each
     * successful load.
     */
    ArrayList<Reward> arrayListReward;
    DelayedProgressDialog progressDialog;
    RelativeLayout relativeLayoutMain;
    TextView textViewPoints;
    LinearLayout linearLayoutEmptySummaryList;
    LottieAnimationView progressBarLoad;

    /**
     * Static, so other classes can read the last parsed balance without a reference to this
     * activity; it starts at 0 and keeps its value across instances of this screen.
     */
    public static int totalPoints = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_shop_list);
        context = ActivityRewardShopList.this;

        prefManager = new PrefManager(context);

        init();

        setMenu();
    }

    public void init()
    {
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        textViewPoints = findViewById(R.id.textViewPoints);
        recyclerViewRewardList = findViewById(R.id.recyclerViewRewardList);
        linearLayoutEmptySummaryList = findViewById(R.id.linearLayoutEmptySummaryList);
        progressBarLoad = findViewById(R.id.progressBarLoad);

        arrayListReward = new ArrayList<>();
        recyclerViewRewardList.setLayoutManager(new GridLayoutManager(context,2));
        // The adapter receives the activity itself rather than a plain context.
        adapterRewardShop = new AdapterRewardShopActivity(ActivityRewardShopList.this, arrayListReward);
        recyclerViewRewardList.setAdapter(adapterRewardShop);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate refreshes the list and balance whenever the user
        // comes back to this screen.
        super.onResume();
        getRewardList();
    }

    public void setMenu()
    {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        ImageView imageViewInfo = findViewById(R.id.imageViewInfo);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewInfo.setVisibility(View.VISIBLE);

        imageViewInfo.setOnClickListener(view ->
        {
            Intent i = new Intent(context,ActivityRewardIntroScreen.class);
            startActivity(i);
        });

        textViewTitle.setText(getString(R.string.Rewards));

        imageViewBack.setOnClickListener(view ->
        {
            finish();
        });
    }

    public void getRewardList()
    {
        // Without a connection nothing is fetched, and any list already shown stays on screen.
        if (Utils.isConnectedtoInternet(context))
        {
             // Both callbacks hide the animation again, so it shows only while the request is
             // pending.
             progressBarLoad.setVisibility(View.VISIBLE);

            // As on the summary screen, the holder goes to the client builder first and is filled
            // immediately afterwards, before the call is taken from it.
            final MyServiceHolder holder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            holder.set(ApiClient.getNewAuthorizedClient(context,accessToken,holder).create(ApiInterface.class));
            final Call<ResponseRewardShop> call = holder.get().getRewardList();

            call.enqueue(new Callback<ResponseRewardShop>() {
                @Override
                public void onResponse(Call<ResponseRewardShop> call, Response<ResponseRewardShop> response) {
                    progressBarLoad.setVisibility(View.GONE);
                    // A 500 is logged with the request URL; because it is not a success code, the
                    // list and balance are left untouched.
                    if (response.code() == 500)
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    if (response.isSuccessful()) {
                        // The list is cleared only on success, so a failed or error response keeps
                        // the rewards already shown.
                        arrayListReward.clear();
                        if (response.body() != null && response.body().getData() != null)
                        {
                            if (response.body().getData().getRewards() != null)
                                arrayListReward.addAll(response.body().getData().getRewards());
                            textViewPoints.setText(response.body().getData().getTotalPoints());

                            // The total must be a plain integer string. "120" gives 120, while
                            // "120.5" or null throws here, after the text view has already been
                            // updated, and totalPoints keeps its previous value.
                            try {
                                totalPoints = Integer.parseInt(response.body().getData().getTotalPoints());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Unlike the point summary, an empty reward list leaves the server's total
                        // on screen.
                        if (arrayListReward.size() > 0) {
                            linearLayoutEmptySummaryList.setVisibility(View.GONE);
                            recyclerViewRewardList.setVisibility(View.VISIBLE);
                        } else {
                            linearLayoutEmptySummaryList.setVisibility(View.VISIBLE);
                            recyclerViewRewardList.setVisibility(View.GONE);
                        }

                        adapterRewardShop.notifyDataSetChanged();

                        // The main layout is revealed only after a successful load.
                        relativeLayoutMain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseRewardShop> call, Throwable t) {
                    // A failure hides the animation and logs the message with the request URL; the
                    // list is not touched.
                    progressBarLoad.setVisibility(View.GONE);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }
}
