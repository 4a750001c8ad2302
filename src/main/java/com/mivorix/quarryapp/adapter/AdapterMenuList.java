/*
 * Shows dine-in menu entries with an image and a title, and hides the row's date text view. A tap
 * opens a PDF viewer when the entry has a non-empty PDF link, passing only the link. Otherwise it
 * opens the event detail screen, passing the entry's id under the eventId key. The list given to
 * the constructor is read by reference.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityWebViewPdf;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.datas.DineInInfo.List;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterMenuList extends RecyclerView.Adapter<AdapterMenuList.Holder> {

    Context context;
    /**
     * List here is the project's DineInInfo entry class, not java.util.List.
     */
    ArrayList<List> arrayList;

    public AdapterMenuList(Context context, ArrayList<List> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_menu_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        List categoryDetails = arrayList.get(position);

        // The indicator is hidden whichever way the load ends; the image view is made visible only
        // after a successful load.
        Picasso.with(context).load(categoryDetails.getImage())
                .into(holder.imageViewEvent, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.avi.setVisibility(View.GONE);
                        holder.imageViewEvent.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError() {
                        holder.avi.setVisibility(View.GONE);
                    }
                });

        holder.textViewEventName.setText(categoryDetails.getTitle());
        // Menu rows carry no date, and GONE removes the view from the layout instead of leaving an
        // empty gap.
        holder.textViewDateTime.setVisibility(View.GONE);

        // The lambda keeps this bind's entry, so the link and id are read from it at tap time.
        holder.itemView.setOnClickListener(view -> {

            Intent intent;
            // A non-empty link goes to the PDF viewer with no title extra, unlike the dine-in
            // list, which also sends the title.
            if (!categoryDetails.getPdfLink().equals("")) {
                intent = new Intent(context, ActivityWebViewPdf.class);
                intent.putExtra("pdfLink", categoryDetails.getPdfLink());
            } else {
                intent = new Intent(context, ActivityEventDetail.class);
                // The id is sent under the same eventId key that the event list uses for its
                // detail screen.
                intent.putExtra("eventId", categoryDetails.getId());
            }
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return arrayList.size();
    }

    /**
     * Looks up views by the same ids that the event list cells use.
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
