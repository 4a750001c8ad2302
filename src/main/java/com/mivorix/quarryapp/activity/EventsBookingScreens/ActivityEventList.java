/*
 * Shows the event catalogue in a grid or list and pairs each event with the user's favourites so
 * one adapter can render both. `onCreate` wires the views and the adapter through `init`, and
 * `onResume` triggers `getEvents`, which loads the events and then chains to `getFav` for the
 * favourites. Both requests fill lists that the adapter holds by reference, so they clear and
 * refill those lists in place and then notify the adapter. The grid and list icons swap the layout
 * manager around that same adapter, tracked by the static `isGridLayout` flag.
 */
package com.mivorix.quarryapp.activity.EventsBookingScreens;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.EventSection.AdapterEventList;
import com.mivorix.quarryapp.datas.EventListModel.Event;
import com.mivorix.quarryapp.datas.EventListModel.ResponseEventList;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.FavEvent.ResponseFav;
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

public class ActivityEventList extends AppCompatActivity {

    Context context;
    PrefManager prefManager;

    RecyclerView recyclerViewEventList;
    ImageView imageViewGrid, imageViewList;

    LinearLayout linearLayoutEmptyEventList;

    AdapterEventList adapterEventList;

    /**
     * Static so other classes can read the current layout mode without a reference to this
     * activity; `init` resets it to true each time the screen is created.
     */
    public static boolean isGridLayout = false;

    ArrayList<Event> arrayListEvents;
    ArrayList<FavEvent> arrayListFav;
    RelativeLayout relativeLayoutSwitch;

    /**
     * Static references to the progress animations, assigned in `init`, so code outside this
     * activity can reach them; `getEvents` toggles `progressBarLoad` around its request.
     */
    public static LottieAnimationView progressBar;
    public static LottieAnimationView progressBarLoad;
    DelayedProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        context = ActivityEventList.this;
        prefManager = new PrefManager(context);
        FragmentHomePage.isLoading = true;
        init();
        setMenu();
    }

    public void init()
    {
        recyclerViewEventList = findViewById(R.id.recyclerViewEventList);
        imageViewGrid = findViewById(R.id.imageViewGrid);
        imageViewList = findViewById(R.id.imageViewList);
        linearLayoutEmptyEventList=findViewById(R.id.linearLayoutEmptyEventList);
        relativeLayoutSwitch=findViewById(R.id.relativeLayoutSwitch);
        progressBar=findViewById(R.id.progressBar);
        progressBarLoad=findViewById(R.id.progressBarLoad);

        // The screen always opens in grid mode, matching the two-column `GridLayoutManager` and
        // the grid icons set up below, whatever mode was left on a previous visit.
        isGridLayout = true;

        // Switching to the list only does work when the grid is showing, so repeated taps on the
        // list icon are ignored. The adapter is set again after the new layout manager so its
        // views are rebuilt for the new arrangement, and the two icons swap their selected state.
        imageViewList.setOnClickListener(view -> {
            if (isGridLayout)
            {
                isGridLayout = false;
                recyclerViewEventList.setLayoutManager(new LinearLayoutManager(context));
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_grid_unselected));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_list_selected));
                recyclerViewEventList.setAdapter(adapterEventList);
                adapterEventList.notifyDataSetChanged();
            }

        });

        // Mirror of the list toggle: it acts only when the list is showing and restores the
        // two-column grid.
        imageViewGrid.setOnClickListener(view -> {
            if (!isGridLayout) {
                isGridLayout = true;
                recyclerViewEventList.setLayoutManager(new GridLayoutManager(context, 2));
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_grid_selected));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_unselected_list));
                recyclerViewEventList.setAdapter(adapterEventList);
                adapterEventList.notifyDataSetChanged();
            }
        });

        arrayListEvents = new ArrayList<>();
        arrayListFav = new ArrayList<>();

        // The adapter gets the two lists themselves, so later `clear`/`addAll` calls on them
        // followed by `notifyDataSetChanged` are enough to refresh the screen.
        recyclerViewEventList.setLayoutManager(new GridLayoutManager(context, 2));
        adapterEventList = new AdapterEventList(this,arrayListEvents,arrayListFav);
        recyclerViewEventList.setAdapter(adapterEventList);
    }

    public void setMenu()
    {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText("Events");
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Refetches on every return to the foreground, so the events and favourites reflect changes
     * made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getEvents();
    }

    public void getEvents()
    {
        // With no connection nothing is requested and the current list stays as it is.
        if (Utils.isConnectedtoInternet(context))
        {
            progressBarLoad.setVisibility(View.VISIBLE);

            // The holder is passed to the client builder before the interface exists and is filled
            // right after `create`, so the `get()` call below returns this interface.
            MyServiceHolder myAdapterServiceProvider = new MyServiceHolder();
            ApiInterface apiInterface =ApiClient.
                    getNewAuthorizedClient(context,new PrefManager(context).
                            getAccessToken(),myAdapterServiceProvider).create
                            (ApiInterface.class);
            myAdapterServiceProvider.set(apiInterface);
            myAdapterServiceProvider.get().getEvents().enqueue(new Callback<ResponseEventList>() {
                @Override
                public void onResponse(Call<ResponseEventList> call, Response<ResponseEventList> response)
                {
                    progressBarLoad.setVisibility(View.GONE);
                    // A 500 is reported to the Firebase error store with the request URL; it is
                    // not successful, so the list below stays untouched.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }
                    if (response.isSuccessful())
                    {
                        // The list is cleared before refilling so repeated resumes do not
                        // duplicate events; if the body is null the list ends up empty but the
                        // visibility of the views is left as it was.
                        arrayListEvents.clear();
                        if (response.body()!=null) {
                            if (response.body().getData() != null)
                            {
                                arrayListEvents.addAll(response.body().getData().getEvents());
                            }
                            // For example, 3 events show the recycler and the grid/list switch,
                            // while 0 events hide both and show the empty-list layout instead.
                            if (arrayListEvents.size()>0)
                            {
                                recyclerViewEventList.setVisibility(View.VISIBLE);
                                linearLayoutEmptyEventList.setVisibility(View.GONE);
                                relativeLayoutSwitch.setVisibility(View.VISIBLE);

                            }else {
                                recyclerViewEventList.setVisibility(View.GONE);
                                linearLayoutEmptyEventList.setVisibility(View.VISIBLE);
                                relativeLayoutSwitch.setVisibility(View.GONE);

                            }
                        }
                        // Favourites are fetched only after a successful events response, so the
                        // adapter receives both lists in that order.
                        getFav();
                        adapterEventList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseEventList> call, Throwable t)
                {
                    progressBarLoad.setVisibility(View.GONE);
                    // Network or parsing failures are logged with the exception message and the
                    // URL; the list keeps its previous contents.
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Loads the user's favourite events into `arrayListFav`; it is called from the `getEvents`
     * success path and uses the same holder-and-client setup.
     */
    public void getFav()
    {
        if (Utils.isConnectedtoInternet(context))
        {
            MyServiceHolder myAdapterServiceProvider = new MyServiceHolder();
            ApiInterface apiInterface =ApiClient.
                    getNewAuthorizedClient(context,new PrefManager(context).
                            getAccessToken(),myAdapterServiceProvider).create
                            (ApiInterface.class);
            myAdapterServiceProvider.set(apiInterface);
            myAdapterServiceProvider.get().getFavList().enqueue(new Callback<ResponseFav>() {
                @Override
                public void onResponse(Call<ResponseFav> call, Response<ResponseFav> response)
                {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error",call.request().url().toString());
                    }
                    if (response.isSuccessful())
                    {
                        // Cleared and refilled in place for the same reason as the events list, so
                        // the adapter sees the new favourites after the notify below.
                        arrayListFav.clear();
                        if (response.body()!=null) {
                            if (response.body().getData() != null)
                            {
                                arrayListFav.addAll(response.body().getData().getEvents());
                            }
                        }
                        adapterEventList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseFav> call, Throwable t)
                {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(),call.request().url().toString());
                    t.printStackTrace();
                }
            });
        }
    }

}
