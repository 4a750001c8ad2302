/*
 * Shows the user's reward point total and their transaction history, fetched once when the screen
 * is created. onCreate raises a static loading flag on FragmentHomePage. init then binds the list
 * to AdapterTransactions over arrayListTransaction and starts getTransactionList, and setMenu
 * wires the toolbar. The network callback refills the shared list, updates the total, and switches
 * between the list and the empty-state view before notifying the adapter. The info icon opens
 * ActivityRewardIntroScreen and the back icon closes the screen.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterTransactions;
import com.mivorix.quarryapp.datas.Transaction.ResponseTransactions;
import com.mivorix.quarryapp.datas.Transaction.Transaction;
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

public class ActivityRewardPointSummary extends AppCompatActivity
{
    Context context;
    /**
     * Owned by this activity and shared by reference with the adapter; it is refilled in place, so
     * the adapter sees the changes after notifyDataSetChanged.
     */
    ArrayList<Transaction> arrayListTransaction;
    AdapterTransactions adapterTransactions;
    PrefManager prefManager;
    RecyclerView recyclerViewSummaryList;
    TextView textViewPoints;
    LinearLayout linearLayoutEmptySummaryList;
    DelayedProgressDialog progressDialog;
    RelativeLayout relativeLayoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_point_summary);
        context = ActivityRewardPointSummary.this;

        prefManager = new PrefManager(context);

        // Static flag on FragmentHomePage, set before any loading starts; nothing in this class
        // resets it.
        FragmentHomePage.isLoading = true;

        init();

        setMenu();
    }

    public void init()
    {
        textViewPoints = findViewById(R.id.textViewPoints);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        recyclerViewSummaryList = findViewById(R.id.recyclerViewSummaryList);
        linearLayoutEmptySummaryList = findViewById(R.id.linearLayoutEmptySummaryList);

        // The list and adapter are created before the request is sent, so the response callback
        // always has a bound adapter to notify.
        arrayListTransaction = new ArrayList<>();
        recyclerViewSummaryList.setLayoutManager(new LinearLayoutManager(context));
        adapterTransactions = new AdapterTransactions(context, arrayListTransaction);
        recyclerViewSummaryList.setAdapter(adapterTransactions);

        getTransactionList();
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

        textViewTitle.setText(getString(R.string.RewardPointsSummary));

        imageViewBack.setOnClickListener(view ->
        {
            finish();
        });
    }

    public void getTransactionList()
    {
        // Does nothing without a connection: no dialog, no request, and the list stays empty.
        if (Utils.isConnectedtoInternet(context))
        {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            // The holder is handed to the client builder before it holds anything and is filled
            // right after, so it carries the service before the call is taken from it.
            final MyServiceHolder holder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            holder.set(ApiClient.getNewAuthorizedClient(context,accessToken,holder).create(ApiInterface.class));
            final Call<ResponseTransactions> call = holder.get().getTransactionsList();

            call.enqueue(new Callback<ResponseTransactions>()
            {
                @Override
                public void onResponse(Call<ResponseTransactions> call, Response<ResponseTransactions> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is logged with the request URL and then falls through; since it is not
                    // a success code, the views are not updated.
                    if (response.code() == 500)
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    arrayListTransaction.clear();
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getData() != null) {
                            if (response.body().getData().getTransactions() != null)
                                arrayListTransaction.addAll(response.body().getData().getTransactions());
                            // The total is shown as the raw string from the server, without
                            // parsing.
                            textViewPoints.setText(response.body().getData().getTotalPoints());
                        }

                        // An empty result shows the empty-state view and forces the total to "0",
                        // replacing any total just set from the response.
                        if (arrayListTransaction.size() > 0) {
                            linearLayoutEmptySummaryList.setVisibility(View.GONE);
                            recyclerViewSummaryList.setVisibility(View.VISIBLE);
                        } else {
                            linearLayoutEmptySummaryList.setVisibility(View.VISIBLE);
                            recyclerViewSummaryList.setVisibility(View.GONE);
                            textViewPoints.setText("0");
                        }

                        adapterTransactions.notifyDataSetChanged();

                        // The main layout is made visible only here, after a successful response;
                        // error codes and failures leave it as the layout defines it.
                        relativeLayoutMain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseTransactions> call, Throwable t) {
                    // A failure hides the dialog and logs the message with the request URL; the
                    // list and total keep their previous contents.
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }
}
