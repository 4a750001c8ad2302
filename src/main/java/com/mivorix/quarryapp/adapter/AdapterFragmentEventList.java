/*
 * Lists events, each with an image, a title, date text and a heart toggle, and sends the
 * add-favourite and remove-favourite requests behind that toggle. The row layout and the date
 * format both follow the fragment's static isGridLayout flag. Favourite state comes from the fav
 * list given at construction: each bind scans it for the event's id and sets the heart's selected
 * state. A heart tap stores the event id in selectedEventId and sends an authorized request. On
 * success it shows a toast and calls the fragment's getFav, while server errors and failures are
 * recorded in the Firebase error store.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.datas.EventListModel.Event;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.fragment.FragmentEventList;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AdapterFragmentEventList extends RecyclerView.Adapter<AdapterFragmentEventList.Holder> {

    /**
     * The hosting fragment supplies the context, activity, fragment manager and getFav; each
     * request callback checks its isAdded before using it.
     */
    FragmentEventList context;
    ArrayList<Event> arrayListEvent;
    /**
     * Favourites, read only to set each heart's selected state on bind.
     */
    ArrayList<FavEvent> arrayListFav;
    /**
     * Written by a heart tap just before addToWishList or removeFromWishList, which send it as the
     * request id, so it always holds the most recently tapped event.
     */
    public String selectedEventId = "";
    /**
     * Scratch flag reset before each favourites scan; as a shared field it holds only the result
     * for the most recently bound row.
     */
    public Boolean found = false;
    /**
     * Kept as a field so the request callbacks hide the same dialog that removeFromWishList
     * showed.
     */
    DelayedProgressDialog progressDialog;

    public AdapterFragmentEventList(FragmentEventList context, ArrayList<Event> arrayListEvent, ArrayList<FavEvent> arrayListFav) {
        this.context = context;
        this.arrayListEvent = arrayListEvent;
        this.arrayListFav = arrayListFav;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created, and onBindViewHolder checks the same flag
        // again to format the date text.
        View view = LayoutInflater.from(parent.getContext()).inflate(FragmentEventList.isGridLayout ? R.layout.cell_upcomig_event : R.layout.cell_events_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Event event = arrayListEvent.get(position);

        // onError leaves the indicator showing and the image view unchanged.
        Picasso.with(context.requireContext()).load(event.getImage()).into(holder.imageViewEvent, new Callback() {
            @Override
            public void onSuccess() {
                holder.avi.setVisibility(View.GONE);
                holder.imageViewEvent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
            }
        });

        holder.textViewEventName.setText(event.getTitle());
        // Grid rows show only the date; list rows show date and time separated by a space.
        if (!FragmentEventList.isGridLayout) {
            // For example, a date D and a time T are shown as "D T".
            holder.textViewDateTime.setText(event.getEventDate() + " " + event.getEventTime());
        } else {
            holder.textViewDateTime.setText(event.getEventDate());
        }

        // Opens the event detail screen for this row's id, started from the fragment.
        holder.itemView.setOnClickListener(view -> {

            Intent intent = new Intent(context.requireContext(), ActivityEventDetail.class);
            intent.putExtra("eventId", event.getEventId());
            context.startActivity(intent);
        });

        found = false;


        // Linear scan that stops at the first id match; ids are compared as strings, so the event
        // id is converted with String.valueOf first.
        for (FavEvent e : arrayListFav) {

            if (e.getEventId().equals(String.valueOf(event.getEventId()))) {
                found = true;
                break;
            }
        }

        // The heart's selected state is set only here on bind, so after a tap it changes only when
        // the list is rebound.
        holder.imageViewLike.setSelected(found);

        holder.imageViewLike.setOnClickListener(view -> {


            selectedEventId = event.getEventId();
            // A selected heart means the event is already a favourite, so the tap removes it;
            // otherwise the tap adds it.
            if (holder.imageViewLike.isSelected()) {
                removeFromWishList();
            } else {
                addToWishList();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayListEvent.size();
    }


    public void addToWishList() {
        // Uses the fragment's static progress bar, while removeFromWishList shows a dialog
        // instead.
        FragmentEventList.progressBar.setVisibility(View.VISIBLE);
        // Each call builds a new holder and an authorized client from the stored access token, and
        // the holder itself is also passed to the client factory.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        PrefManager prefManager = new PrefManager(context.requireContext());
        String token = prefManager.getAccessToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context.requireContext(), token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().addToWishList(String.valueOf(selectedEventId)).enqueue(new retrofit2.Callback<ResponseSimple>() {
            @Override
            public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                Log.v("TAG", "onResponse");
                // Hidden before the isAdded check, so the bar is cleared even when the fragment
                // has already been detached.
                FragmentEventList.progressBar.setVisibility(View.GONE);
                // Nothing more once the user has left the list: the fragment has no context then.
                if (!context.isAdded()) return;
                // A 500 response is recorded with the request URL, and the body is still checked
                // afterwards.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), "Internal server error", call.request().url().toString());
                }

                if (response.body() != null) {

                    // A success value of 1 confirms the add; any other value shows the first error
                    // entry as the toast text.
                    if (response.body().getSuccess() == 1) {
                        Utils.showToast(context.requireContext(), context.requireActivity(), context.getString(R.string.added_to_fav));
                        context.getFav();
                    } else {
                        Utils.showToast(context.requireContext(), context.requireActivity(), response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSimple> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                FragmentEventList.progressBar.setVisibility(View.GONE);
                if (!context.isAdded()) return;
                // Records the failure message against the request URL.
                FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }


    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        // Shown through the fragment's parent fragment manager before the request is sent.
        Utils.showProgressbar(progressDialog, context.getParentFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        PrefManager prefManager = new PrefManager(context.requireContext());
        String token = prefManager.getAccessToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context.requireContext(), token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().removeFromWishList(String.valueOf(selectedEventId)).enqueue(new retrofit2.Callback<ResponseSimple>() {
            @Override
            public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                // Hiding is wrapped so that an exception from the dialog cannot stop the rest of
                // the response handling.
                try {
                    Utils.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!context.isAdded()) return;

                // A 500 response is recorded with the request URL before the body is examined.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), "Internal server error", call.request().url().toString());
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {

                    // A success value of 1 confirms the removal and calls getFav; any other value
                    // shows the first error entry.
                    if (response.body().getSuccess() == 1) {
                        Utils.showToast(context.requireContext(), context.requireActivity(), context.getString(R.string.removed_from_fav));
                        context.getFav();
                    } else {
                        Utils.showToast(context.requireContext(), context.requireActivity(), response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSimple> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                // The dialog is hidden before the isAdded check, so it is closed even when the
                // fragment is gone.
                Utils.hideProgressbar(progressDialog);
                if (!context.isAdded()) return;
                FirebaseDatabaseHelper.storeToFirebase(context.requireContext(), t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * Views are looked up once per created row; the like and date views come from whichever of the
     * two layouts was inflated.
     */
    public class Holder extends RecyclerView.ViewHolder {

        ImageView imageViewEvent;
        ImageView imageViewLike;
        TextView textViewEventName;
        TextView textViewDateTime;
        AVLoadingIndicatorView avi;


        public Holder(@NonNull View itemView) {
            super(itemView);
            imageViewEvent = itemView.findViewById(R.id.imageViewEvent);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            textViewEventName = itemView.findViewById(R.id.textViewEventName);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            avi = itemView.findViewById(R.id.avi);
        }
    }
}
