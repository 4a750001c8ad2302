/*
 * Fetches the categories from the server and shows them in a RecyclerView so the user can pick one
 * for the calling screen. onCreate hands one shared ArrayList to AdapterPostCategory, then
 * getCategories loads it with an authorized Retrofit client and refills that same list in place
 * before notifying the adapter. The adapter calls sendData on a tap, which returns the choice and
 * closes the screen. Server 500 replies and network failures are logged with the request URL
 * through FirebaseDatabaseHelper.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.AdapterPostCategory;
import com.mivorix.quarryapp.datas.ClassifiedCategories.Datum;
import com.mivorix.quarryapp.datas.ClassifiedCategories.ResponseClassifiedCategories;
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

/**
 * Lists the event categories; a tap returns RESULT_OK with "categoryId" and "categoryName".
 */
public class ActivityAllCategory extends AppCompatActivity {

    Context context;
    DelayedProgressDialog progressDialog;
    /**
     * The only list the adapter sees; it is cleared and refilled, never reassigned, so the adapter
     * keeps pointing at the live data.
     */
    ArrayList<Datum> arrayListCategory;
    AdapterPostCategory adapterPostCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        context = this;

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(v -> finish());

        RecyclerView recyclerViewCategories = findViewById(R.id.recyclerViewCategories);
        arrayListCategory = new ArrayList<>();
        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(context));
        adapterPostCategory = new AdapterPostCategory(context, arrayListCategory);
        recyclerViewCategories.setAdapter(adapterPostCategory);

        getCategories();
    }

    private void getCategories() {
        // With no connection nothing is requested and no message is shown, so the list stays
        // empty.
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder reaches the client before the service exists and is filled right after;
            // both happen before the call is enqueued.
            MyServiceHolder holder = new MyServiceHolder();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, new PrefManager(context).getAccessToken(), holder).create(ApiInterface.class);
            holder.set(apiInterface);
            apiInterface.getClassifiedCategories("E").enqueue(new Callback<ResponseClassifiedCategories>() {
                @Override
                public void onResponse(Call<ResponseClassifiedCategories> call, Response<ResponseClassifiedCategories> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is logged and then falls through: isSuccessful() is false for it, so
                    // the list is left as it was.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    // Any success value other than 1, an absent body or an explicit JSON null for
                    // data leaves the current list untouched.
                    if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1
                            && response.body().getData() != null) {
                        arrayListCategory.clear();
                        arrayListCategory.addAll(response.body().getData());
                        adapterPostCategory.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseClassifiedCategories> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Called by AdapterPostCategory with the tapped category.
     */
    public void sendData(String id, String name) {
        // An Intent with no target, used only to carry the extras back through setResult before
        // finish().
        Intent intent = new Intent();
        intent.putExtra("categoryId", id);
        intent.putExtra("categoryName", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
