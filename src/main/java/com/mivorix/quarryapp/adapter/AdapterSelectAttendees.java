/*
 * Fills rows of cell_select_attendees from a list of Attendees, showing each one's title and price
 * beside minus and plus buttons. The quantity is kept only as the text of the row's textViewQty:
 * each tap parses that text as an int, changes it, and writes it back. Neither the adapter nor the
 * Attendees objects store a count, so the quantity is read from the views.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.Attendees;

import java.util.ArrayList;

public class AdapterSelectAttendees extends RecyclerView.Adapter<AdapterSelectAttendees.Holder> {

    Context context;
    ArrayList<Attendees> arrayList;

    public AdapterSelectAttendees(Context context, ArrayList<Attendees> attendeeList) {
        this.context = context;
        this.arrayList = attendeeList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_select_attendees, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The adapter keeps the caller's list, so the item at this position is whatever that list
        // holds at bind time.
        final Attendees attendees = arrayList.get(position);


        holder.textViewAttendeesTitle.setText(attendees.getAttendeesTitle());
        holder.textViewAttendeesPrice.setText(attendees.getPrice());


        holder.imageViewMinus.setOnClickListener(view -> {

            // Integer.parseInt needs the text to be a whole number, so the quantity view must
            // start out holding numeric text.
            int qty = Integer.parseInt(holder.textViewQty.getText().toString());
            // quantity never goes below zero
            if (qty > 0) {
                qty = qty - 1;
                holder.textViewQty.setText(String.valueOf(qty));
            }

        });

        holder.imageViewPlus.setOnClickListener(view -> {
            // There is no upper bound: "3" becomes 4 and is written back as "4".
            int qty = Integer.parseInt(holder.textViewQty.getText().toString()) + 1;
            holder.textViewQty.setText(String.valueOf(qty));

        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the five child views once per inflated row, so binding only sets text and
     * listeners.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView textViewAttendeesTitle, textViewAttendeesPrice, textViewQty;
        ImageView imageViewMinus, imageViewPlus;

        public Holder(View v) {
            super(v);
            textViewAttendeesTitle = v.findViewById(R.id.textViewAttendeesTitle);
            textViewAttendeesPrice = v.findViewById(R.id.textViewAttendeesPrice);
            textViewQty = v.findViewById(R.id.textViewQty);
            imageViewMinus = v.findViewById(R.id.imageViewMinus);
            imageViewPlus = v.findViewById(R.id.imageViewPlus);
        }
    }
}
