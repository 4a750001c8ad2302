/*
 * Shows the user's notifications in a vertical RecyclerView, loaded page by page from the
 * notification endpoint in the user's language. onCreate binds the views, attaches an empty list
 * and the scroll listener, and then getNotificationsList fetches the first page behind a progress
 * dialog. That first response either fills the adapter or shows the no-data view, and its headers
 * give totalPages. Each later scroll to the bottom advances page and calls loadMoreItems, which
 * appends that page. page, totalPages and isLastPage are the shared state between the listener and
 * the two fetch methods.
 */
package com.mivorix.quarryapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.NotificationAdapter;
import com.mivorix.quarryapp.datas.response.NotificationResponse;
import com.mivorix.quarryapp.datas.response.NotificationsItem;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends QuarryBaseActivity {

    ImageView info, arrowBack;
    TextView textHeader;
    RecyclerView notificationList;
    LinearLayout llNoData, llProgress;
    LinearLayoutManager linearLayoutManager;
    NotificationAdapter notificationAdapter;
    /**
     * Only the starting empty data set, since the first successful page is handed to the adapter
     * with setData as its own list and later pages go through addAll.
     */
    ArrayList<NotificationsItem> notifications;
    AVLoadingIndicatorView aviCheck;
    /**
     * page is 1-based and is the next page to request. totalPages holds the page count from the
     * response headers and stays 0 until a successful response carries them.
     */
    int page=1,totalPages;
    /**
     * Set to true only by the scroll listener once page passes totalPages, and never reset, so
     * paging ends for the life of this screen.
     */
    boolean isLastPage=false;
    /**
     * A new dialog is created on each getNotificationsList call and hidden in both of its
     * callbacks.
     */
    DelayedProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        arrowBack = findViewById(R.id.imageViewBack);
        info = findViewById(R.id.info);
        textHeader = findViewById(R.id.textViewTitle);
        notificationList = findViewById(R.id.listNotification);
        llNoData = findViewById(R.id.llNoData);
        llProgress = findViewById(R.id.llProgress);
        aviCheck = findViewById(R.id.aviCheck);

        arrowBack.setVisibility(View.VISIBLE);
        textHeader.setVisibility(View.VISIBLE);

        textHeader.setText(getString(R.string.notification));

        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // The adapter is built with the application context, not this activity.
        notificationAdapter = new NotificationAdapter(getApplicationContext());

        notificationList.setLayoutManager(linearLayoutManager);
        notificationList.setAdapter(notificationAdapter);
        // The listener is attached before any data arrives. An onScrolled call before totalPages is
        // set finds page above 0, so it sets isLastPage and removes itself.
        notificationList.addOnScrollListener(recyclerViewOnScrollListener);
        notifications = new ArrayList<>();
        // The adapter starts empty so the RecyclerView has something to lay out before the first
        // response arrives.
        notificationAdapter.setData(notifications);

        // The list is shown and the no-data view hidden until a response decides otherwise.
        llNoData.setVisibility(View.GONE);
        notificationList.setVisibility(View.VISIBLE);

        // First request, made with page still at 1.
        getNotificationsList();

        arrowBack.setOnClickListener(view -> onBackPressed());
    }

    private void getNotificationsList() {
        progressDialog = new DelayedProgressDialog();
        // displaying the progress dialog
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());
        // A fresh service is built for each request from the stored access token; the holder is
        // passed to the client builder and is then filled with the service created from that
        // client.
        MyServiceHolder holder = new MyServiceHolder();
        PrefManager prefManager = new PrefManager(getApplicationContext());
        String accessToken=prefManager.getAccessToken();
        holder.set(ApiClient.getNewAuthorizedClient(getApplicationContext(),accessToken, holder).create(ApiInterface.class));
        Sessions sessions = new Sessions(getApplicationContext());
        // The request carries the session's language code and the current value of page.
        Call<NotificationResponse> call = holder.get().getNotification(sessions.getLanguageCode(),this.page);
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

                Utils.hideProgressbar(progressDialog);
                // A 500 is logged to Firebase with the request URL, and since it is not a 2xx code
                // it also falls through to the else branch below and shows the no-data view.
                if (response.code()==500){
                    FirebaseDatabaseHelper.storeToFirebase(getApplicationContext(),"Internal server error",call.request().url().toString());
                }
                if (response.isSuccessful()){

                    NotificationResponse notificationResponse = response.body();
                    // Each missing level, whether null body, null data, null list or an empty
                    // list, leads to the same result: the no-data view replaces the list.
                    if(notificationResponse!=null){
                        if (notificationResponse.getData() != null) {
                            if (notificationResponse.getData().getNotifications() != null) {
                                if (notificationResponse.getData().getNotifications().size()>0){
                                    // setData replaces whatever the adapter held with the first
                                    // page's items.
                                    notificationAdapter.setData(notificationResponse.getData().getNotifications());
                                    llNoData.setVisibility(View.GONE);
                                    notificationList.setVisibility(View.VISIBLE);
                                    Log.v("itemCount","vj"+linearLayoutManager.getItemCount());
                                }
                                else {
                                    llNoData.setVisibility(View.VISIBLE);
                                    notificationList.setVisibility(View.GONE);
                                }
                            } else {
                                llNoData.setVisibility(View.VISIBLE);
                                notificationList.setVisibility(View.GONE);
                            }
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                            notificationList.setVisibility(View.GONE);
                        }
                    }
                    else {
                        llNoData.setVisibility(View.VISIBLE);
                        notificationList.setVisibility(View.GONE);
                    }
                    // number of pages = total items / items per page, rounded up
                    String totalCount = response.headers().get("X-Total-Count");
                    // Read only from a successful response. If either header is missing, totalPages
                    // keeps its previous value.
                    String pageLimit = response.headers().get("X-Pagination-Limit");
                    if(totalCount!=null && pageLimit!=null){
                        float totalCountValue = Float.parseFloat(totalCount);
                        float pageLimitValue = Float.parseFloat(pageLimit);
                        // Example: X-Total-Count "45" and X-Pagination-Limit "20" give 45 / 20 =
                        // 2.25, which rounds up to totalPages 3.
                        totalPages = (int) Math.ceil(totalCountValue / pageLimitValue);
                    }
                }
                else {
                    // On a non-2xx response totalPages is left as it was, so on the first load it
                    // stays 0 and the first scroll to the bottom ends paging.
                    llNoData.setVisibility(View.VISIBLE);
                    notificationList.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // Runs on a network or conversion failure: the dialog is closed, the no-data view
                // shown, and the error message and URL are logged to Firebase.
                Utils.hideProgressbar(progressDialog);
                llNoData.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
                FirebaseDatabaseHelper.storeToFirebase(getApplicationContext(),t.getMessage(),call.request().url().toString());
            }
        });

    }
    /**
     * Drives paging. Each onScrolled call at the bottom of the list while isLastPage is false
     * advances page by one. It then either requests that page or, once page passes totalPages, stops
     * paging for good.
     */
    final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Scroll state changes are only passed to the superclass; all paging work happens in
            // onScrolled.
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!isLastPage) {
                // canScrollVertically(1) is false only at the bottom edge, so the loading
                // indicator appears and the next page is asked for once the end is reached.
                if (!notificationList.canScrollVertically(1)) {
                    aviCheck.setVisibility(View.VISIBLE);

                    // page is advanced before the check, so it already holds the number of the
                    // page about to be requested.
                    page = page + 1;

                    // Example with totalPages 3: reaching the bottom requests page 2 and then page
                    // 3, and the next time page becomes 4, so paging stops.
                    if (page <= totalPages) {
                        //add loading progress view
                        loadMoreItems();

                    } else {

                        isLastPage = true;
                        //remove loading view
                        notificationList.removeOnScrollListener(recyclerViewOnScrollListener);
                        aviCheck.setVisibility(View.GONE);
                    }
                }

            }
        }
    };
    /**
     * Fetches the page number that the scroll listener has just set and appends it to the list,
     * using the inline indicator instead of a dialog; the headers are not read again here, so
     * totalPages keeps its first value.
     */
    private void loadMoreItems() {

        MyServiceHolder holder = new MyServiceHolder();
        PrefManager prefManager = new PrefManager(getApplicationContext());
        String accessToken=prefManager.getAccessToken();
        holder.set(ApiClient.getNewAuthorizedClient(getApplicationContext(),accessToken, holder).create(ApiInterface.class));
        Sessions sessions = new Sessions(getApplicationContext());
        Call<NotificationResponse> call = holder.get().getNotification(sessions.getLanguageCode(),this.page);
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

                // The indicator shown by the scroll listener is hidden on every response,
                // successful or not.
                aviCheck.setVisibility(View.GONE);
                if (response.code()==500){
                    FirebaseDatabaseHelper.storeToFirebase(getApplicationContext(),"Internal server error",call.request().url().toString());
                }

                // Only a 2xx response with a non-empty list changes the screen; any other response
                // leaves the list as it is and never shows the no-data view.
                if (response.isSuccessful() ){

                    NotificationResponse notificationResponse = response.body();
                    if(notificationResponse!=null){
                        if (notificationResponse.getData() != null) {
                            if (notificationResponse.getData().getNotifications() != null && notificationResponse.getData().getNotifications().size()>0) {

                                notificationAdapter.addAll(notificationResponse.getData().getNotifications());
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {

                FirebaseDatabaseHelper.storeToFirebase(getApplicationContext(),t.getMessage(),call.request().url().toString());
            }
        });

    }
}
