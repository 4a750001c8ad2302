/*
 * Shows a two-column grid of entries for one dine-in id passed in the launching intent, loaded
 * page by page from the web API. onCreate reads the intent extras, then init builds the shared
 * arrayList, adapter and scroll listener, and setMenu sets up the toolbar. onResume requests page
 * 1, which replaces the list contents, while the scroll listener requests later pages, which are
 * appended to the same arrayList. Each successful response with a body switches between the grid
 * and the empty-state layout depending on whether the list holds any entries.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.AdapterMenuList;
import com.mivorix.quarryapp.datas.DineInInfo.List;
import com.mivorix.quarryapp.datas.DineInInfo.ResponseDineInInfoList;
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

public class ActivityMenuList extends AppCompatActivity {

    Context context;
    PrefManager prefManager;
    DelayedProgressDialog progressDialog;
    RecyclerView recyclerViewEventList;
    InfiniteRecyclerViewScrollListener scrollListener;
    LinearLayout linearLayoutEmptyEventList;
    /**
     * Backing list handed to the adapter in init; responses change it in place and then call
     * notifyDataSetChanged, so the grid reflects it.
     */
    ArrayList<List> arrayList;
    AdapterMenuList adapterMenuList;
    /**
     * These stay empty strings only when the intent has no extras; if extras exist but a key is
     * absent, getStringExtra returns null, which setMenu checks for the name.
     */
    String dineInId = "", dineInName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        if(getIntent().getExtras()!=null){
            dineInId=getIntent().getStringExtra("dineInId");
            dineInName=getIntent().getStringExtra("dineInName");
        }
        context = this;
        prefManager = new PrefManager(context);

        // init has to run here because onResume, which follows onCreate, loads data into the
        // arrayList and adapter that init creates.
        init();
        setMenu();
    }

    public void init() {
        recyclerViewEventList = findViewById(R.id.recyclerViewEventList);
        linearLayoutEmptyEventList = findViewById(R.id.linearLayoutEmptyEventList);

        arrayList = new ArrayList<>();

        // Two columns per row; the same manager is given to the scroll listener so it can track
        // the position in this grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        scrollListener = new InfiniteRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                // Page 1 is skipped because onResume already requests it, so only later pages come
                // from scrolling; for example, reaching the end of the first page reports page 2,
                // whose entries are appended.
                if (page != 1) {
                    getDineInInfoList(page);
                }
            }
        };
        recyclerViewEventList.addOnScrollListener(scrollListener);
        recyclerViewEventList.setLayoutManager(gridLayoutManager);
        adapterMenuList = new AdapterMenuList(context, arrayList);
        recyclerViewEventList.setAdapter(adapterMenuList);
    }

    public void setMenu() {
        TextView textViewTitleWhite = findViewById(R.id.textViewTitleWhite);
        ImageView imageViewBackBlack = findViewById(R.id.imageViewBackBlack);
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        RelativeLayout relativeLayoutSwitch = findViewById(R.id.relativeLayoutSwitch);

        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitleWhite.setVisibility(View.VISIBLE);
        imageViewBackBlack.setVisibility(View.GONE);
        relativeLayoutSwitch.setVisibility(View.GONE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
        // Capitalises the first character and lowercases the rest, so "GRILL house" becomes "Grill
        // house"; a one-character name also works because substring(1) is then empty. A null or
        // empty name leaves the layout's own title text.
        if(dineInName!=null && !dineInName.isEmpty()){
            textViewTitleWhite.setText(dineInName.substring(0,1).toUpperCase()+ dineInName.substring(1).toLowerCase());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list is reloaded from page 1 and its old
        // contents are replaced rather than duplicated.
        getDineInInfoList(1);
    }

    /**
     * Requests one page of entries for dineInId; without a connection nothing is sent and the
     * screen keeps its current list and visibility.
     */
    public void getDineInInfoList(int page){
        if(Utils.isConnectedtoInternet(context)){
            DelayedProgressDialog progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder is passed to getNewAuthorizedClient before the interface exists and
            // receives the created ApiInterface right after.
            MyServiceHolder holder = new MyServiceHolder();
            String authToken = new PrefManager(context).getAccessToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, authToken, holder).create(ApiInterface.class);
            holder.set(apiInterface);

            Call<ResponseDineInInfoList> responseCall = apiInterface.getDineInInfoList(dineInId, page);
            responseCall.enqueue(new Callback<ResponseDineInInfoList>() {
                @Override
                public void onResponse(Call<ResponseDineInInfoList> call, Response<ResponseDineInInfoList> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 response is recorded in Firebase with the request URL; isSuccessful is
                    // false for it, so the list below is left unchanged.
                    if(response.code() == 500){
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // Page 1 clears the old entries before adding, so a reload replaces the
                        // list while later pages only append.
                        if(page == 1 && arrayList.size()>0) {
                            arrayList.clear();
                        }
                        if(response.body()!=null){
                            if(response.body().getData()!=null) {
                                arrayList.addAll(response.body().getData().getList());
                            }
                            else if(page == 1){
                                arrayList.clear();
                            }
                            // Visibility follows the accumulated list size, not this page's size,
                            // so an empty later page keeps the grid showing.
                            if(arrayList.size()>0){
                                recyclerViewEventList.setVisibility(View.VISIBLE);
                                linearLayoutEmptyEventList.setVisibility(View.GONE);
                            }else{
                                recyclerViewEventList.setVisibility(View.GONE);
                                linearLayoutEmptyEventList.setVisibility(View.VISIBLE);
                            }
                        }
                        // Called for any successful response, including one with a null body,
                        // where only the page-1 clear may have changed the list.
                        adapterMenuList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseDineInInfoList> call, Throwable t) {
                    // On failure the dialog is hidden and the error message is recorded with the
                    // request URL; the list and visibility stay as they were.
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    t.printStackTrace();
                }
            });
        }
    }
}
