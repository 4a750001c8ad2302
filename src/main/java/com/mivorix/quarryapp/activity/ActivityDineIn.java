/*
 * Loads dine-in venues from the server page by page into a single-column RecyclerView. init
 * connects one shared ArrayList to AdapterDineInList and adds an infinite-scroll listener that
 * asks for the pages after the first, while onResume asks for page 1 each time the screen comes
 * back, replacing the list. Every page request builds its own authorized Retrofit client, and
 * after a successful reply either the list or the empty-state layout is shown. Server 500 replies
 * and network failures are logged with the request URL through FirebaseDatabaseHelper.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.AdapterDineInList;
import com.mivorix.quarryapp.datas.DineIn.Dinein;
import com.mivorix.quarryapp.datas.DineIn.ResponseDineIn;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.InfiniteRecyclerViewScrollListener;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dine-in venues, paged. A venue opens its PDF or its menu list (AdapterDineInList).
 */
public class ActivityDineIn extends AppCompatActivity {

    Context context;
    DelayedProgressDialog progressDialog;
    RecyclerView recyclerViewEventList;
    InfiniteRecyclerViewScrollListener scrollListener;
    LinearLayout linearLayoutEmptyEventList;
    /**
     * Shared with the adapter and only changed in place, so notifyDataSetChanged is enough to
     * refresh the view.
     */
    ArrayList<Dinein> arrayList;
    AdapterDineInList adapterDineInList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dine_in);
        context = this;

        init();
        setMenu();
    }

    public void init() {
        recyclerViewEventList = findViewById(R.id.recyclerViewEventList);
        linearLayoutEmptyEventList = findViewById(R.id.linearLayoutEmptyEventList);

        arrayList = new ArrayList<>();

        // One column; the grid manager is what the paging helper takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        scrollListener = new InfiniteRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                // Page 1 is left to onResume; only later pages come from scrolling.
                if (page != 1) {
                    getDineInList(page);
                }
            }
        };
        recyclerViewEventList.addOnScrollListener(scrollListener);
        recyclerViewEventList.setLayoutManager(gridLayoutManager);
        adapterDineInList = new AdapterDineInList(context, arrayList);
        recyclerViewEventList.setAdapter(adapterDineInList);
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, so the list restarts from page 1 each time.
        getDineInList(1);
    }

    /**
     * Page 1 replaces the list, later pages append.
     */
    public void getDineInList(int page) {
        // Offline, no request is made and the current list stays on screen.
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder is given to the client first and filled with the service before the call
            // is enqueued.
            MyServiceHolder holder = new MyServiceHolder();
            String authToken = new PrefManager(context).getAccessToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, authToken, holder).create(ApiInterface.class);
            holder.set(apiInterface);

            apiInterface.getDineInList(page).enqueue(new Callback<ResponseDineIn>() {
                @Override
                public void onResponse(Call<ResponseDineIn> call, Response<ResponseDineIn> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // Clearing waits for a successful reply, so a failed refresh keeps the old
                        // items; e.g. with pages 1 to 3 loaded, a new page-1 reply replaces all of
                        // them.
                        if (page == 1) {
                            arrayList.clear();
                        }
                        // An absent body, data or list adds nothing: on page 1 the list ends
                        // empty, on a later page it is unchanged.
                        if (response.body() != null && response.body().getData() != null
                                && response.body().getData().getDinein() != null) {
                            arrayList.addAll(response.body().getData().getDinein());
                        }
                        // The two views always swap together: 0 items hides the list and shows the
                        // empty layout, 1 or more does the reverse.
                        recyclerViewEventList.setVisibility(arrayList.size() > 0 ? View.VISIBLE : View.GONE);
                        linearLayoutEmptyEventList.setVisibility(arrayList.size() > 0 ? View.GONE : View.VISIBLE);
                        adapterDineInList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseDineIn> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    t.printStackTrace();
                }
            });
        }
    }
}
