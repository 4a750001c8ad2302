/*
 * Shows one event, fetched by the "eventId" extra, and lets the user add it to or remove it from
 * the wishlist. Each onResume reloads the details; only a successful, non-empty response then
 * calls getFav, which scans the full favourites list to set the heart icon. The found flag and the
 * icon's selected state are shared by getFav, addToWishList, removeFromWishList and the heart's
 * click handler, which picks add or remove from them. The Reserve button opens a WhatsApp link,
 * and Share sends the store link while building an Adjust event with the user id.
 */
package com.mivorix.quarryapp.activity.EventsBookingScreens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.EventSection.AdapterEventDetail;
import com.mivorix.quarryapp.datas.EventDetail.ResponseEventDetail;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.FavEvent.ResponseFav;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.util.AdjustToken;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityEventDetail extends AppCompatActivity {
    ImageView imageViewHeaderEvent, imageViewWishList, imageViewShare;
    TextView textViewEventName, textViewDate, textViewClock, textViewAboutEventDesc, textViewReserveNow;
    RelativeLayout ll;
    /**
     * Static, so they hold the views of the most recently created instance and can be reached from
     * outside it.
     */
    public static LottieAnimationView progressBar, progressBarLoad;
    Context context;
    TabLayout tabLayout;
    ScrollView scrollView;
    AutoScrollViewPager slider;
    /**
     * True when the event is known to be in the wishlist; set by getFav and addToWishList, cleared
     * only by removeFromWishList.
     */
    public Boolean found =false;
    /**
     * Assigned only in removeFromWishList, yet getFav's callbacks also pass it to
     * Utils.hideProgressbar.
     */
    DelayedProgressDialog progressDialog;
    ArrayList<FavEvent> arrayListFav;
    String eventId = "";
    PrefManager prefManager;
    /**
     * Holds the last Adjust event built by the share or add handlers; the add callbacks append
     * their result parameters to it.
     */
    AdjustEvent adjustEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        context = this;
        prefManager = new PrefManager(context);
        if (getIntent().getExtras() != null) {
            eventId = getIntent().getStringExtra("eventId");
        }
        FragmentHomePage.isLoading = true;
        init();
        setMenu();
    }

    public void init() {
        imageViewHeaderEvent = findViewById(R.id.imageViewHeaderEvent);
        imageViewWishList = findViewById(R.id.imageViewWishList);
        scrollView = findViewById(R.id.scrollView);
        imageViewShare = findViewById(R.id.imageViewShare);
        textViewEventName = findViewById(R.id.textViewEventName);
        textViewDate = findViewById(R.id.textViewDate);
        textViewClock = findViewById(R.id.textViewClock);
        textViewAboutEventDesc = findViewById(R.id.textViewAboutEventDesc);
        textViewReserveNow = findViewById(R.id.textViewReserveNow);
        progressBar = findViewById(R.id.progressBar);
        progressBarLoad = findViewById(R.id.progressBarLoad);
        ll = findViewById(R.id.ll);
        slider = findViewById(R.id.slider);
        tabLayout = findViewById(R.id.tabLayout);
        arrayListFav = new ArrayList<>();

        imageViewWishList.setOnClickListener(v -> {
            // Either signal means the event is saved, because every path that marks it saved sets
            // both.
            if (imageViewWishList.isSelected() || found) {
                removeFromWishList();
            } else {
                addToWishList();
            }
        });

        textViewReserveNow.setOnClickListener(
                v -> {
                    Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=+973 10000000");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(sendIntent);
                }
        );
        // The try only covers registering the listener; exceptions thrown when the click runs are
        // not caught here.
        try {
            imageViewShare.setOnClickListener(v -> {
                adjustEvent = new AdjustEvent(AdjustToken.getInstance().getShareApp());
                // Tags the event with the stored userName when logged in, otherwise with "Guest".
                adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");
                Utils.share(context, "Download The Quarry app \n https://play.google.com/store/apps/details?id=com.mivorix.quarryapp");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the details and, through getFav, the heart state
        // after returning from another screen.
        getEventDetail();
    }

    public void getEventDetail() {
        // When offline no request is sent and nothing is shown to the user.
        if (Utils.isConnectedtoInternet(context)) {
            progressBarLoad.setVisibility(View.VISIBLE);
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            // The holder is handed to the client before it holds a service, so set must run before
            // get on the next line.
            myServiceHolder.set(service);
            Call<ResponseEventDetail> call = myServiceHolder.get().getEventDetail(eventId);
            call.enqueue(new Callback<ResponseEventDetail>() {
                @Override
                public void onResponse(Call<ResponseEventDetail> call, Response<ResponseEventDetail> response) {
                    progressBarLoad.setVisibility(View.GONE);
                    // A 500 is logged to Firebase with the request URL; isSuccessful is then
                    // false, so the screen stays unfilled.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // With no gallery images only the single header image is shown;
                                // otherwise the slider pages through the images every 3000 ms.
                                if(response.body().getData().getEvent().getImages().isEmpty()){
                                    Picasso.with(context).load(response.body().getData().getEvent().getImage()).into(imageViewHeaderEvent);
                                    ll.setVisibility(View.GONE);
                                }else{
                                    ll.setVisibility(View.VISIBLE);
                                    AdapterEventDetail adapter = new AdapterEventDetail(ActivityEventDetail.this, response.body().getData().getEvent().getImages());
                                    slider.setAdapter(adapter);
                                    slider.setInterval(3000);
                                    slider.startAutoScroll();
                                    slider.setVisibility(View.VISIBLE);
                                    // Linked after setAdapter so the tab indicators match the
                                    // slider's pages.
                                    tabLayout.setupWithViewPager(slider);
                                    tabLayout.setVisibility(View.VISIBLE);
                                }


                                textViewEventName.setText(response.body().getData().getEvent().getTitle());
                                textViewDate.setText(response.body().getData().getEvent().getEventDate());
                                textViewClock.setText(response.body().getData().getEvent().getEventTime());
                                textViewAboutEventDesc.setText(Html.fromHtml(response.body().getData().getEvent().getDescription()));
                                // Length of the rendered text, after HTML tags are stripped, not
                                // of the raw HTML.
                                int charCount = textViewAboutEventDesc.getText().length();
                                // Above 250 characters, the text becomes its first 180 characters
                                // plus "..." plus the readMore string; a 400-character description
                                // shows 183 characters followed by readMore.
                                if (charCount > 250) {
                                    String str = textViewAboutEventDesc.getText().toString().substring(0, 180);
                                    textViewAboutEventDesc.setText(str + "..." + context.getString(R.string.readMore));
                                } else {
                                    // Descriptions of 250 characters or fewer, including those
                                    // between 181 and 250, are shown in full with no toggle text.
                                    textViewAboutEventDesc.setText(Html.fromHtml(response.body().getData().getEvent().getDescription()));
                                }
                                // Toggles between the shortened and the full description
                                textViewAboutEventDesc.setOnClickListener(v -> {
                                    int count = textViewAboutEventDesc.getText().length();
                                    // The length 192 is how the shortened form is recognised,
                                    // which holds only when 183 plus the length of the readMore
                                    // string is exactly 192.
                                    if (count == 192) {
                                        // Concatenating the Spanned with a String yields plain
                                        // text, so the expanded form loses the HTML formatting.
                                        textViewAboutEventDesc.setText(Html.fromHtml(response.body().getData().getEvent().getDescription()) + " " + context.getString(R.string.readLess));
                                    }
                                    else if (count < 192) {
                                        // Short descriptions are simply re-rendered, so tapping
                                        // them changes nothing visible.
                                        textViewAboutEventDesc.setText("");
                                        textViewAboutEventDesc.setText(Html.fromHtml(response.body().getData().getEvent().getDescription()));
                                    } else if (charCount > 250) {
                                        // The displayed text is plain, so re-parsing it as HTML
                                        // mostly returns it unchanged before the cut.
                                        String str = Html.fromHtml(textViewAboutEventDesc.getText().toString()).toString();
                                        str = str.substring(0, 180);
                                        textViewAboutEventDesc.setText(str + "..." + context.getString(R.string.readMore));
                                    }
                                });
                            }
                            // Called only after a successful response with a body, so the heart
                            // icon is updated only once the details request succeeds.
                            getFav();
                            // Shown whenever a body arrives, even if its data is null and no
                            // fields were filled.
                            scrollView.setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseEventDetail> call, Throwable t) {
                    // On network failure the loader hides and the error is logged, leaving the
                    // content hidden.
                    progressBarLoad.setVisibility(View.GONE);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

        public void addToWishList() {
            // Adding uses the inline Lottie loader, while removing uses a progress dialog.
            progressBar.setVisibility(View.VISIBLE);
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToWishlist());
            adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");
            adjustEvent.addCallbackParameter("event_id",String.valueOf(eventId));
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(ActivityEventDetail.this, token, myServiceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            myServiceHolder.set(service);
            Call<ResponseSimple> call = myServiceHolder.get().addToWishList(eventId);
            call.enqueue(new Callback<ResponseSimple>() {
                @Override
                public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                    Log.v("TAG", "onResponse");
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    progressBar.setVisibility(View.GONE);
                    // A null body, as with an error status, only hides the loader; the icon keeps
                    // its state.
                    if (response.body() != null) {

                        // Success sets both found and the selected state, so the next tap removes
                        // the event.
                        if (response.body().getSuccess() == 1) {
                            adjustEvent.addCallbackParameter("is_success","YES");
                            found =true;
                            imageViewWishList.setSelected(true);
                        }else{
                            // The first entry of the error list is used both as the Adjust error
                            // message and as the toast text.
                            adjustEvent.addCallbackParameter("error_message",response.body().getError().get(0).toString());
                            adjustEvent.addCallbackParameter("is_success","NO");
                            Utils.showToast(context, ActivityEventDetail.this, response.body().getError().get(0).toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseSimple> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    progressBar.setVisibility(View.GONE);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }

        public void removeFromWishList() {
            // A new dialog is created for every removal and stored in the field, where getFav's
            // callbacks can also hide it.
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(ActivityEventDetail.this, token, myServiceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            myServiceHolder.set(service);
            Call<ResponseSimple> call = myServiceHolder.get().removeFromWishList(eventId);
            call.enqueue(new Callback<ResponseSimple>() {
                @Override
                public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    Log.v("TAG", "onResponse");
                    Utils.hideProgressbar(progressDialog);
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {

                            // Clears both signals so the next tap adds the event again.
                            found =false;
                            imageViewWishList.setSelected(false);
                        } else {
                            Utils.showToast(context, ActivityEventDetail.this, response.body().getError().get(0).toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseSimple> call, Throwable t) {
                    Log.v("TAG", "onFailure" + t.getMessage());
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }

    public void getFav() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            ApiInterface service = retrofit.create(ApiInterface.class);
            myServiceHolder.set(service);
            // Fetches the whole favourites list and searches it, since membership is not asked per
            // event.
            Call<ResponseFav> call = myServiceHolder.get().getFavList();
            call.enqueue(new Callback<ResponseFav>() {
                @Override
                public void onResponse(Call<ResponseFav> call, Response<ResponseFav> response) {
                    // Hides whatever dialog removeFromWishList last stored.
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    for (FavEvent favEvent : response.body().getData().getEvents()) {
                                        // Matches by string equality with the id from the intent
                                        // and stops at the first match.
                                        if (favEvent.getEventId().equals(eventId)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    // found is never reset to false here, so once true it stays
                                    // true across resumes until removeFromWishList clears it.
                                    imageViewWishList.setSelected(found);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseFav> call, Throwable t) {
                    // On failure the error is logged and the icon keeps its earlier state.
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

}
