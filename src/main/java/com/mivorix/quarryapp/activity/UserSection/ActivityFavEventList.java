/*
 * Shows the user's favourite events in a RecyclerView, with an empty-state layout when there are
 * none. onCreate binds the views and an adapter over arrayListFav. onResume calls getFav, so the
 * list reloads every time the screen comes back to the foreground. getFav runs only when a
 * connection is available and refills the same list in place. It reports HTTP 500 responses and
 * network failures to FirebaseDatabaseHelper.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterFavEventList;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.FavEvent.ResponseFav;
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

public class ActivityFavEventList extends AppCompatActivity {
    Context context;
    RecyclerView recyclerViewEventList;
    LinearLayout linearLayoutEmptyEventList;
    PrefManager prefManager;
    /**
     * This list object is passed to the adapter in init; getFav clears and refills this same
     * object rather than assigning a new list.
     */
    ArrayList<FavEvent> arrayListFav;
    AdapterFavEventList adapterFavEventList;
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_event_list);
        context = this;
        prefManager = new PrefManager(context);
        init();
        setMenu();

    }

    public void init() {
        recyclerViewEventList = findViewById(R.id.recyclerViewEventList);
        linearLayoutEmptyEventList = findViewById(R.id.linearLayoutEmptyEventList);
        arrayListFav = new ArrayList<>();
        recyclerViewEventList.setLayoutManager(new LinearLayoutManager(context));
        adapterFavEventList = new AdapterFavEventList(ActivityFavEventList.this,arrayListFav);
        recyclerViewEventList.setAdapter(adapterFavEventList);

    }



    /**
     * onResume also runs right after onCreate, so the first load happens here, and returning from
     * any other screen loads again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFav();
    }


    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(getString(R.string.myFavourites));
        imageViewBack.setOnClickListener(v -> {
            finish();
        });

    }
    public void getFav(){
        // With no connection nothing happens: no progress, no message, and the list is left as it
        // was.
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder mSHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, accessToken, mSHolder);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            mSHolder.set(apiInterface);
            Call<ResponseFav> call = mSHolder.get().getFavList();
            call.enqueue(new Callback<ResponseFav>() {
                @Override
                public void onResponse(Call<ResponseFav> call, Response<ResponseFav> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is logged and then handled like any other response; it is not
                    // successful, so the list stays unchanged.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // The list is cleared only on success, so a failed call keeps the items
                        // already shown.
                        arrayListFav.clear();
                        // With a null body the list stays empty and the visibilities keep their
                        // previous state, but the adapter is still notified below.
                        if(response.body()!=null){
                            if (response.body().getData() != null) {
                                arrayListFav.addAll(response.body().getData().getEvents());
                            }
                            // A response with zero events shows the empty layout and hides the
                            // list.
                            if (arrayListFav.size() > 0) {
                                recyclerViewEventList.setVisibility(View.VISIBLE);
                                linearLayoutEmptyEventList.setVisibility(View.GONE);
                            } else {
                                recyclerViewEventList.setVisibility(View.GONE);
                                linearLayoutEmptyEventList.setVisibility(View.VISIBLE);
                            }
                        }

                        adapterFavEventList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseFav> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    // Network failures are logged with the message and request URL; the list is
                    // not touched.
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });

        }
    }
}
