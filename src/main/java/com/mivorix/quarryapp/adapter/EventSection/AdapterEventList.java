/*
 * Binds a list of events to RecyclerView rows and lets the user open an event or toggle it as a
 * favourite. Each row shows the title, a date line and a Picasso image, and the heart icon is
 * marked when the event's id appears in arrayListFav. Tapping a row opens the event detail screen
 * with the event id. Tapping the heart first stores the id in selectedEventId, then sends either
 * removeFromWishList or addToWishList according to the heart's current selected state. Both
 * requests build an authorized Retrofit client with the saved access token, show a toast with the
 * result and, on success, call the activity's getFav. Server 500s and network failures are
 * recorded in Firebase with the request URL.
 */
package com.mivorix.quarryapp.adapter.EventSection;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.AdjustEvent;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventList;
import com.mivorix.quarryapp.datas.EventListModel.Event;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.AdjustToken;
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

public class AdapterEventList extends RecyclerView.Adapter<AdapterEventList.Holder> {
    /**
     * Owning activity; it supplies the context for Picasso, intents and toasts, the fragment
     * manager for the progress dialog, and getFav after a successful wishlist change.
     */
    ActivityEventList context;
    ArrayList<Event> arrayListEvent;
    /**
     * Id of the event whose heart was tapped last; both wishlist methods read it instead of taking
     * a parameter, so it must be set before either is called.
     */
    public String selectedEventId = "";
    /**
     * Scratch flag shared by every bind; each onBindViewHolder resets it before searching the
     * favourites, so its value only describes the row bound most recently.
     */
    public Boolean found = false;
    DelayedProgressDialog progressDialog;
    PrefManager prefManager;

    AdjustEvent adjustEvent;

    /**
     * Favourite entries, matched against events by comparing event ids as strings.
     */
    ArrayList<FavEvent> arrayListFav;

    public AdapterEventList(ActivityEventList context, ArrayList<Event> arrayListEvent, ArrayList<FavEvent> arrayListFav) {
        this.context = context;
        this.arrayListEvent = arrayListEvent;
        this.arrayListFav = arrayListFav;
        // Kept for the Adjust callback parameters in addToWishList, which need the login state and
        // user name.
        prefManager = new PrefManager(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from the static flag only when a holder is created; holders that
        // already exist keep the layout they were inflated with.
        View view = LayoutInflater.from(parent.getContext()).inflate(ActivityEventList.isGridLayout ? R.layout.cell_upcomig_event : R.layout.cell_events_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Event event = arrayListEvent.get(position);
        // The image loads asynchronously; the spinner is hidden and the image shown only on
        // success, so on error the spinner stays visible.
        Picasso.with(context).load(event.getImage()).into(holder.imageViewEvent, new Callback() {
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

        // List cells join date and time with a space, so date "D" and time "T" show as "D T"; grid
        // cells show the date alone.
        if (!ActivityEventList.isGridLayout) {
            holder.textViewDateTime.setText(event.getEventDate() + " " + event.getEventTime());
        } else {
            holder.textViewDateTime.setText(event.getEventDate());
        }

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityEventDetail.class);
            intent.putExtra("eventId", event.getEventId());
            context.startActivity(intent);
        });

        // Check if the current event is a favorite
        found = false;
        // Linear scan that stops at the first match; the event id goes through String.valueOf so
        // it compares as a string, and an empty favourites list leaves found false.
        for (FavEvent favEvent : arrayListFav) {
            if (favEvent.getEventId().equals(String.valueOf(event.getEventId()))) {
                found = true;
                break;
            }
        }
        // The selected state drives both the heart's appearance and which request a later tap
        // sends.
        holder.imageViewLike.setSelected(found);
        holder.imageViewLike.setOnClickListener(view -> {
            selectedEventId = event.getEventId();
            // The choice reads the view's selected state at tap time rather than found, because
            // found is overwritten by every later bind.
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


    /**
     * Looks up the cell views once per inflated cell; both cell layouts need these ids, since the
     * bind code uses each view without a null check.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewEvent;
        ImageView imageViewLike;

        TextView textViewEventName, textViewDateTime;

        AVLoadingIndicatorView avi;

        public Holder(View itemView) {
            super(itemView);
            imageViewEvent = itemView.findViewById(R.id.imageViewEvent);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            textViewEventName = itemView.findViewById(R.id.textViewEventName);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            avi = itemView.findViewById(R.id.avi);
        }
    }


    /**
     * Shows the activity's shared progress bar and builds an Adjust event carrying the user name
     * when logged in, "Guest" otherwise, plus the selected event id, then enqueues the add
     * request.
     */
    public void addToWishList() {
        ActivityEventList.progressBar.setVisibility(View.VISIBLE);

        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getAddToWishlist());
        adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");
        adjustEvent.addCallbackParameter("event_id", String.valueOf(selectedEventId));

        // The client is handed the holder before the service exists, so set must run right after
        // create for the holder to refer to this service.
        final MyServiceHolder myServiceHolder = new MyServiceHolder();
        PrefManager prefManager = new PrefManager(context);
        String accessToken = prefManager.getAccessToken();

        final ApiInterface mApiService = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(mApiService);

        Call<ResponseSimple> authCall = mApiService.addToWishList(String.valueOf(selectedEventId));
        authCall.enqueue(new retrofit2.Callback<ResponseSimple>() {
            @Override
            public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                Log.v("TAG", "onResponse");
                // A 500 is only recorded; handling continues, and with no body nothing follows
                // except hiding the progress bar.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context,
                            "Internal server error", call.request().url().toString());
                }
                ActivityEventList.progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    // Success is the value 1; any other value shows the first entry of the error
                    // list, so a failure body needs at least one error.
                    if (response.body().getSuccess() == 1) {
                        adjustEvent.addCallbackParameter("is_success", "YES");
                        Utils.showToast(context, context, context.getString(R.string.added_to_fav));
                        context.getFav();
                    } else {
                        // Error text and the "NO" flag are attached to the Adjust event alongside
                        // the parameters set before the request.
                        adjustEvent.addCallbackParameter("error_message", response.body().getError().get(0).toString());
                        adjustEvent.addCallbackParameter("is_success", "NO");
                        Utils.showToast(context, context, response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSimple> call, Throwable t) {
                // On a network failure the progress bar is hidden and the message is recorded with
                // the URL; the user sees no toast.
                Log.v("TAG", "onFailure" + t.getMessage());
                ActivityEventList.progressBar.setVisibility(View.GONE);
                FirebaseDatabaseHelper.storeToFirebase(context,
                        t.getMessage(), call.request().url().toString());

            }
        });

    }

    /**
     * Sends the remove request for selectedEventId; unlike the add path it shows a
     * DelayedProgressDialog on the activity's fragment manager and builds no Adjust event.
     */
    public void removeFromWishList() {
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, context.getSupportFragmentManager());

        final MyServiceHolder myServiceHolder = new MyServiceHolder();
        PrefManager prefManager = new PrefManager(context);
        String accessToken = prefManager.getAccessToken();

        final ApiInterface mApiService = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(mApiService);

        Call<ResponseSimple> authCall = mApiService.removeFromWishList(String.valueOf(selectedEventId));
        authCall.enqueue(new retrofit2.Callback<ResponseSimple>() {
            @Override
            public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context,
                            "Internal server error", call.request().url().toString());
                }
                // Any exception while hiding the dialog is printed, so the response is still
                // handled and the toast still appears.
                try {
                    Utils.hideProgressbar(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("TAG", "onResponse");
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Utils.showToast(context, context, context.getString(R.string.removed_from_fav));
                        // Reloads favourites through the activity after a confirmed removal, as
                        // the add path does after a confirmed add.
                        context.getFav();
                    } else {
                        Utils.showToast(context, context, response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSimple> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                Utils.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context,
                        t.getMessage(), call.request().url().toString());

            }
        });
    }

}
