/*
 * Shows the user's favourite events in a RecyclerView, with one cell_events_list row per FavEvent,
 * and handles the actions on each row. Tapping a row opens ActivityEventDetail with the event's
 * id. Tapping the like icon stores that id in selectedEventId and then calls removeFromWishList,
 * which posts the removal through an authorized ApiInterface service. After a successful removal
 * the owning ActivityFavEventList reloads the list through getFav, so the refresh comes from the
 * activity rather than from this adapter. The share icon builds an AdjustEvent and hands a fixed
 * download message to Utils.share.
 */
package com.mivorix.quarryapp.adapter.UserSection;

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
import com.mivorix.quarryapp.activity.UserSection.ActivityFavEventList;
import com.mivorix.quarryapp.datas.FavEvent.FavEvent;
import com.mivorix.quarryapp.datas.ResponseSimple;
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

public class AdapterFavEventList extends RecyclerView.Adapter<AdapterFavEventList.Holder> {

    /**
     * Holds the id of the event whose like icon was tapped last. removeFromWishList reads this
     * field, so it must be set before that call.
     */
    public String selectedEventId = "";
    public Boolean found = false;
    DelayedProgressDialog progressDialog;
    AdjustEvent adjustEvent;
    ActivityFavEventList activityFavEventList;
    ArrayList<FavEvent> arrayList;
    PrefManager prefManager;

    /**
     * The activity serves as the Context for Picasso, PrefManager, intents and toasts, and it is
     * the target of the getFav reload.
     */
    public AdapterFavEventList(ActivityFavEventList activityFavEventList, ArrayList<FavEvent> arrayList) {
        this.activityFavEventList = activityFavEventList;
        this.arrayList = arrayList;
        prefManager = new PrefManager(activityFavEventList);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_events_list, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        FavEvent favEvent = arrayList.get(position);

        // Visibility is switched only on success: the indicator is hidden and the image is shown.
        // onError changes nothing, so both views keep whatever visibility they already had.
        Picasso.with(activityFavEventList).load(favEvent.getImage()).into(holder.imageViewEvent, new Callback() {
            @Override
            public void onSuccess() {
                holder.avi.setVisibility(View.GONE);
                holder.imageViewEvent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
        holder.textViewEventName.setText(favEvent.getTitle());
        // The static isGridLayout flag from ActivityEventList picks the text. List mode shows the
        // date and time joined by one space, and grid mode shows the date only.
        if (!ActivityEventList.isGridLayout)
            holder.textViewDateTime.setText(favEvent.getEventDate() + " " + favEvent.getEventTime());
        else
            holder.textViewDateTime.setText(favEvent.getEventDate());

        holder.itemView.setOnClickListener(view -> {
            Intent intent;
            intent = new Intent(activityFavEventList, ActivityEventDetail.class);
            intent.putExtra("eventId", favEvent.getEventId());
            activityFavEventList.startActivity(intent);
        });
        found = true;

        // Every row here is a favourite, so the like icon is always shown as selected, and the
        // isSelected check in the tap handler passes while that holds.
        holder.imageViewLike.setSelected(true);

        // Records this row's event id in the shared field first, because removeFromWishList takes
        // no argument and reads selectedEventId.
        holder.imageViewLike.setOnClickListener(view -> {
            selectedEventId = favEvent.getEventId();
            if (holder.imageViewLike.isSelected()) {
                removeFromWishList();
            }
        });
        holder.imageViewShare.setVisibility(View.VISIBLE);

        holder.imageViewShare.setOnClickListener(view -> {
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getShareApp());
            // The callback parameter carries the stored userName when PrefManager reports a login,
            // and the literal "Guest" otherwise.
            adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");
            Utils.share(activityFavEventList, "Download The Quarry app \n https://play.google.com/store/apps/details?id=com.mivorix.quarryapp");
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void removeFromWishList() {
        // A new service holder is made on each call. It is passed to the client builder and then
        // filled with the created ApiInterface, and the request goes through
        // myServiceHolder.get(). The access token comes from a fresh PrefManager, not from the
        // field.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String coreToken = new PrefManager(activityFavEventList).getAccessToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(activityFavEventList, coreToken, myServiceHolder)
                .create(ApiInterface.class));
        Call<ResponseSimple> call = myServiceHolder.get().removeFromWishList(String.valueOf(selectedEventId));
        call.enqueue(new retrofit2.Callback<ResponseSimple>() {
            @Override
            public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                // A null body gets no toast and no reload. A success value of 1 shows the removed
                // message and reloads from the activity. Any other value shows only the first
                // entry of the error list.
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Utils.showToast(activityFavEventList, activityFavEventList, activityFavEventList.getString(R.string.removed_from_fav));
                        activityFavEventList.getFav();
                    } else {
                        Utils.showToast(activityFavEventList, activityFavEventList, response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseSimple> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());

                Utils.hideProgressbar(progressDialog);
            }
        });

    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewEvent, imageViewLike, imageViewShare;
        TextView textViewEventName;
        TextView textViewDateTime;
        AVLoadingIndicatorView avi;

        public Holder(View itemView) {
            super(itemView);

            imageViewEvent = itemView.findViewById(R.id.imageViewEvent);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewShare = itemView.findViewById(R.id.imageViewShare);
            textViewEventName = itemView.findViewById(R.id.textViewEventName);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            avi = itemView.findViewById(R.id.avi);
        }
    }
}
