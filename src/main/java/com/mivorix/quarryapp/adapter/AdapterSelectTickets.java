/*
 * Shows a list of Tickets as display-only rows of cell_tickets, copying each ticket's title,
 * price, date and time into four text views. onCreateViewHolder inflates a row and Holder finds
 * its views once. onBindViewHolder fills those views for a position. getItemCount reads the list
 * passed to the constructor, so later changes to that list appear only after the adapter is
 * notified.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.Tickets;

import java.util.ArrayList;

public class AdapterSelectTickets extends RecyclerView.Adapter<AdapterSelectTickets.Holder> {

    Context context;
    ArrayList<Tickets> arrayList;

    public AdapterSelectTickets(Context context, ArrayList<Tickets> ticketList) {
        this.context = context;
        this.arrayList = ticketList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tickets, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // No listeners are attached, so rows only display the ticket's strings.
        final Tickets tickets = arrayList.get(position);


        holder.textViewTicketOffer.setText(tickets.getTitle());
        holder.textViewPrice.setText(tickets.getPrice());
        holder.textViewCalender.setText(tickets.getDate());
        holder.textViewTime.setText(tickets.getTime());

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Keeps the four text views found at inflation, so each bind just sets text.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTicketOffer, textViewPrice, textViewCalender, textViewTime;

        public Holder(View v) {
            super(v);
            textViewTicketOffer = v.findViewById(R.id.textViewTicketOffer);
            textViewPrice = v.findViewById(R.id.textViewPrice);
            textViewCalender = v.findViewById(R.id.textViewCalender);
            textViewTime = v.findViewById(R.id.textViewTime);


        }
    }
}
