/*
 * Lets the user pick an event category and returns the choice to the screen that launched it.
 * `init` builds two lists shown in a horizontal category row and a vertical sub-category list,
 * then calls `getCategories`, which fills both from the server. Typing more than two characters in
 * the search box reveals the category row and a clear button. The adapters receive this activity's
 * public lists and can call `backToAddInformationScreen`, which hands the chosen id and name back
 * through the result intent.
 */
package com.mivorix.quarryapp.activity.EventsBookingScreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.EventSection.AdapterAddEventCategory;
import com.mivorix.quarryapp.adapter.EventSection.AdapterAddEventSubCategory;
import com.mivorix.quarryapp.datas.ClassifiedCategories.Datum;
import com.mivorix.quarryapp.datas.ClassifiedCategories.ResponseClassifiedCategories;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectEventCategory extends AppCompatActivity {

    PrefManager prefManager;
    Context context;

    EditText editTextSearch;
    ImageView imageViewCloseSearch;

    RecyclerView recyclerViewCategories,recyclerViewSubCategories,recyclerViewItems;

    RelativeLayout relativeLayoutMain,relativeLayoutUserItemResult;
    LinearLayout llProgress;
    DelayedProgressDialog progressDialog;

    public AdapterAddEventCategory adapterAddClassifiedCategory;
    public AdapterAddEventSubCategory adapterAddClassifiedSubCategory;

    public ArrayList<Datum> arrayListCategory, arrayListSubCategories;
    /**
     * Static and public so the adapters can share it; it starts at -1, which matches no list
     * index.
     */
    public static int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event_category);

        context = ActivitySelectEventCategory.this;
        prefManager = new PrefManager(context);

        init();
        setMenu();
    }

    public void init()
    {
        editTextSearch = findViewById(R.id.editTextSearch);
        imageViewCloseSearch = findViewById(R.id.imageViewCloseSearch);

        recyclerViewCategories=findViewById(R.id.recyclerViewCategories);
        recyclerViewSubCategories=findViewById(R.id.recyclerViewSubCategories);
        recyclerViewItems=findViewById(R.id.recyclerViewItems);

        relativeLayoutMain=findViewById(R.id.relativeLayoutMain);
        relativeLayoutUserItemResult=findViewById(R.id.relativeLayoutUserItemResult);
        llProgress=findViewById(R.id.llProgress);
        // Only the length matters here: "ab" (2 characters) hides the clear icon and the category
        // row, while "abc" (3) shows both. The typed text itself is not used to filter anything in
        // this class.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (editTextSearch.getText().length()>2)
                {
                    imageViewCloseSearch.setVisibility(View.VISIBLE);
                    recyclerViewCategories.setVisibility(View.VISIBLE);
                }else {
                    imageViewCloseSearch.setVisibility(View.GONE);
                    recyclerViewCategories.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting the text to empty fires `onTextChanged` with length 0, which hides the clear
        // icon and the category row again.
        imageViewCloseSearch.setOnClickListener(v -> {
            editTextSearch.setText("");
        });

        arrayListCategory = new ArrayList<>();
        arrayListSubCategories = new ArrayList<>();

        // Categories scroll sideways in one row, while sub-categories below use a vertical list.
        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapterAddClassifiedCategory = new AdapterAddEventCategory(context,arrayListCategory);
        recyclerViewCategories.setAdapter(adapterAddClassifiedCategory);

        recyclerViewSubCategories.setLayoutManager(new LinearLayoutManager(context));
        adapterAddClassifiedSubCategory = new AdapterAddEventSubCategory(context, arrayListSubCategories);
        recyclerViewSubCategories.setAdapter(adapterAddClassifiedSubCategory);

        // Runs once per creation of the screen, unlike a refresh in `onResume`.
        getCategories();
    }

    public void setMenu()
    {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });

        textViewTitle.setText(getString(R.string.Category));
    }

    private void getCategories()
    {
        if (Utils.isConnectedtoInternet(context))
        {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myAdapterServiceProvider = new MyServiceHolder();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, prefManager.getAccessToken(), myAdapterServiceProvider).create(ApiInterface.class);
            myAdapterServiceProvider.set(apiInterface);
            // Requests the category tree with the fixed type code "E"; a progress dialog is shown
            // first and hidden in both callbacks.
            Call<ResponseClassifiedCategories> call = myAdapterServiceProvider.get().getClassifiedCategories("E");
            call.enqueue(new Callback<ResponseClassifiedCategories>() {
                @Override
                public void onResponse(Call<ResponseClassifiedCategories> call, Response<ResponseClassifiedCategories> response)
                {
                    Utils.hideProgressbar(progressDialog);
                    if (response.isSuccessful())
                    {
                        // Data is replaced only when the body reports success 1; any other value
                        // leaves both lists and adapters unchanged.
                        if (response.body().getSuccess() == 1) {
                            arrayListCategory.clear();
                            arrayListSubCategories.clear();

                            if (response.body().getData().size()>0)
                            {
                                arrayListCategory.addAll(response.body().getData());
                                // The sub-category list starts with the children of the first
                                // category, so the lower list is filled before the user picks
                                // anything; with an empty response both lists stay empty.
                                arrayListSubCategories.addAll(response.body().getData().get(0).getCategories());
                            }
                            adapterAddClassifiedCategory.notifyDataSetChanged();
                            adapterAddClassifiedSubCategory.notifyDataSetChanged();
                        }
                    }else {
                        // For an unsuccessful response, the error body is read as JSON and the
                        // first entry of its "error" array is logged. The outer catch covers
                        // reading the body, the inner catch covers parsing it, and neither changes
                        // the UI.
                        String s;
                        try {
                            String jsonString = response.errorBody().string();
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(jsonString);
                                s = obj.getJSONArray("error").getString(0);
                                Log.v("vdghq", "wi" + s);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }

                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseClassifiedCategories> call, Throwable t) {

                    t.printStackTrace();
                    Utils.hideProgressbar(progressDialog);


                }
            });
        }
    }

    /**
     * Returns the chosen category under the extras "categoryId" and "categoryName" with result
     * code 500, then closes, so the launching activity receives the result and must check for that
     * code.
     */
    public void backToAddInformationScreen(String id, String category)
    {
        Intent intent = new Intent();
        intent.putExtra("categoryId",id);
        intent.putExtra("categoryName",category);
        setResult(500, intent);
        finish();
    }
}
