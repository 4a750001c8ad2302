/*
 * Loads a list of events from the server and shows it in a RecyclerView that the user can switch
 * between a two-column grid and a one-column list. onCreateView inflates the layout, checks the
 * second bottom-navigation item, then calls init and setMenu. init wires the two toggle icons and
 * binds one adapter to two lists, one of events and one of favourites. onResume calls getEvents,
 * which on success refills the events list and sets the empty-state views. It then calls getFav to
 * refill the favourites list, and each step notifies the adapter. HTTP 500 responses and network
 * failures are reported through FirebaseDatabaseHelper with the request URL.
 */
package com.mivorix.quarryapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.AdapterFragmentEventList;
import com.mivorix.quarryapp.datas.EventListModel.Event;
import com.mivorix.quarryapp.datas.EventListModel.ResponseEventList;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.FavEvent.ResponseFav;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentEventList extends Fragment {
    View rootView;
    RecyclerView recyclerViewEventList;
    ImageView imageViewGrid, imageViewList;
    LinearLayout linearLayoutEmptyEventList;
    RelativeLayout relativeLayoutSwitch;
    Context context;
    PrefManager prefManager;
    /**
     * Static, so every instance shares these two fields, and the view from the most recent
     * onCreateView replaces the previous one.
     */
    public static LottieAnimationView progressBar, progressBarLoad;
    AdapterFragmentEventList adapterEventList;
    ArrayList<Event> arrayListEvents;
    ArrayList<FavEvent> arrayListFav;
    /**
     * Static and reset to true by each init, so it tracks which layout manager the current list
     * uses.
     */
    public static boolean isGridLayout;
    BottomNavigationView bottomNavigationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_event_list, container, false);
        context = getActivity();
        prefManager = new PrefManager(context);
        bottomNavigationView = requireActivity().findViewById(R.id.navigation);
        // getItem is zero-based, so index 1 checks the second menu item. requireActivity throws if
        // the fragment is not attached.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        recyclerViewEventList = rootView.findViewById(R.id.recyclerViewEventList);
        imageViewGrid = rootView.findViewById(R.id.imageViewGrid);
        imageViewList = rootView.findViewById(R.id.imageViewList);
        linearLayoutEmptyEventList = rootView.findViewById(R.id.linearLayoutEmptyEventList);
        relativeLayoutSwitch = rootView.findViewById(R.id.relativeLayoutSwitch);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBarLoad = rootView.findViewById(R.id.progressBarLoad);
        isGridLayout = true;
        // Does something only when the grid is showing, so repeated taps on the list icon change
        // nothing.
        imageViewList.setOnClickListener(view -> {
            if (isGridLayout) {
                isGridLayout = false;
                recyclerViewEventList.setLayoutManager(new LinearLayoutManager(context));
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid_unselected));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_selected));
                // The adapter is set again after the layout manager is swapped, so the items are
                // laid out with the new manager.
                recyclerViewEventList.setAdapter(adapterEventList);
                adapterEventList.notifyDataSetChanged();
            }
        });
        imageViewGrid.setOnClickListener(view -> {
            if (!isGridLayout) {
                isGridLayout = true;
                // Span count 2 gives two columns, the same layout that init sets up first.
                recyclerViewEventList.setLayoutManager(new GridLayoutManager(context, 2));
                imageViewGrid.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_grid_selected));
                imageViewList.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_unselected_list));
                recyclerViewEventList.setAdapter(adapterEventList);
                adapterEventList.notifyDataSetChanged();
            }
        });
        // Both lists are built before the adapter and later only cleared and refilled, never
        // reassigned, so the references passed to the adapter stay the ones that get updated.
        arrayListEvents = new ArrayList<>();
        arrayListFav = new ArrayList<>();
        // Starts in grid mode to match isGridLayout being set to true above.
        recyclerViewEventList.setLayoutManager(new GridLayoutManager(context, 2));
        adapterEventList = new AdapterFragmentEventList(FragmentEventList.this, arrayListEvents, arrayListFav);
        recyclerViewEventList.setAdapter(adapterEventList);
    }

    public void setMenu() {
        ImageView imageViewBack;
        TextView textViewTitle;
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText("Events");
        imageViewBack.setVisibility(View.GONE);
        textViewTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen always reloads the events and then
        // the favourites.
        getEvents();
    }

    public void getEvents() {
        // When offline nothing happens: no loader, no message, and the list keeps its earlier
        // contents.
        if (Utils.isConnectedtoInternet(context)) {
            progressBarLoad.setVisibility(View.VISIBLE);
            // The holder is given to the client builder while still empty, then set with the
            // interface that client creates, and the request is made through holder.get().
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            ApiInterface interfaces = retrofit.create(ApiInterface.class);
            myServiceHolder.set(interfaces);
            myServiceHolder.get().getEvents().enqueue(new Callback<ResponseEventList>() {
                @Override
                public void onResponse(Call<ResponseEventList> call, Response<ResponseEventList> response) {
                    progressBarLoad.setVisibility(View.GONE);
                    // A 500 is reported but not otherwise handled; isSuccessful is false for it,
                    // so the list below is left as it was.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // The list is cleared only on success. With a null body it stays empty,
                        // but the visibility of the views is not changed.
                        arrayListEvents.clear();
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                arrayListEvents.addAll(response.body().getData().getEvents());
                            }
                            // An empty result hides both the list and the grid/list switch and
                            // shows the empty-state layout instead.
                            if (arrayListEvents.size() > 0) {
                                recyclerViewEventList.setVisibility(View.VISIBLE);
                                linearLayoutEmptyEventList.setVisibility(View.GONE);
                                relativeLayoutSwitch.setVisibility(View.VISIBLE);
                            } else {
                                recyclerViewEventList.setVisibility(View.GONE);
                                linearLayoutEmptyEventList.setVisibility(View.VISIBLE);
                                relativeLayoutSwitch.setVisibility(View.GONE);
                            }
                        }
                        // Favourites are requested only after events load, so the adapter is
                        // notified once now and again when getFav returns.
                        getFav();
                        adapterEventList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseEventList> call, Throwable t) {
                    // A network failure hides the loader and reports the exception message with
                    // the request URL. The current list is kept.
                    progressBarLoad.setVisibility(View.GONE);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Shows no loader of its own. It refills the favourites list that is shared with the adapter.
     */
    public void getFav() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            ApiInterface interfaces = retrofit.create(ApiInterface.class);
            myServiceHolder.set(interfaces);
            myServiceHolder.get().getFavList().enqueue(new Callback<ResponseFav>() {
                @Override
                public void onResponse(Call<ResponseFav> call, Response<ResponseFav> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        // Cleared only on a successful response, so a failed or 500 call keeps the
                        // earlier favourites.
                        arrayListFav.clear();
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // Favourite items come from the getEvents list of the favourites
                                // response data.
                                arrayListFav.addAll(response.body().getData().getEvents());
                            }
                        }
                        adapterEventList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseFav> call, Throwable t) {
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }
}
