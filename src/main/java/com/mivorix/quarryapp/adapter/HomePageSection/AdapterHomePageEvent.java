/*
 * Shows home page event cards with the title, the date only and a Picasso image that replaces a
 * spinner. Tapping a card opens the event detail screen with the event's id.
 */
package com.mivorix.quarryapp.adapter.HomePageSection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.datas.HomePageModel.Event;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterHomePageEvent extends RecyclerView.Adapter<AdapterHomePageEvent.Holder> {
    FragmentHomePage fragmentHomePage;
    ArrayList<Event> arrayListEvent;

    public AdapterHomePageEvent(FragmentHomePage fragmentHomePage, ArrayList<Event> arrayListEvent) {
        this.fragmentHomePage = fragmentHomePage;
        this.arrayListEvent = arrayListEvent;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_events_home, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Event event = arrayListEvent.get(position);

        // The spinner is hidden and the image shown only on success; on error the spinner stays
        // visible.
        Picasso.with(fragmentHomePage.getContext()).load(event.getImage()).into(holder.imageViewEvent, new Callback() {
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
        // Only the date is shown here, with no time appended.
        holder.textViewDateTime.setText(event.getEventDate());

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(fragmentHomePage.requireContext(), ActivityEventDetail.class);
            // Passed under the same "eventId" key that the other adapters use to open
            // ActivityEventDetail.
            intent.putExtra("eventId", event.getEventId());
            fragmentHomePage.requireContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return arrayListEvent.size();
    }


    /**
     * Caches the card's image, the two text views and the spinner once per inflated cell.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewEvent;

        TextView textViewEventName, textViewDateTime;

        AVLoadingIndicatorView avi;

        public Holder(View itemView) {
            super(itemView);
            imageViewEvent = itemView.findViewById(R.id.imageViewEvent);
            textViewEventName = itemView.findViewById(R.id.textViewEventName);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            avi = itemView.findViewById(R.id.avi);
        }
    }

}
