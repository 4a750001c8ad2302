/*
 * Lists Total entries as title and price rows. The row whose title is exactly "Total" is drawn in
 * the bold font, and every other row in the regular font. onBindViewHolder resets both views'
 * visibility and typeface on each bind, because a reused row would otherwise keep the look of the
 * item it showed before.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.Total;

import java.util.ArrayList;

public class AdapterTotal extends RecyclerView.Adapter<AdapterTotal.Holder> {
    Context context;
    ArrayList<Total> arrayListTotal;

    public AdapterTotal(Context c, ArrayList<Total> arrayList) {
        this.context = c;
        this.arrayListTotal = arrayList;


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the context given to the constructor, not the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_total, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {


        Total modelTotal = arrayListTotal.get(position);

        holder.textViewTotalTitle.setText(modelTotal.getTitle());
        holder.textViewMemberShipTotal.setText(modelTotal.getPrice());

        // Both views are set to VISIBLE on every bind, whatever the item holds.
        holder.textViewTotalTitle.setVisibility(View.VISIBLE);
        holder.textViewMemberShipTotal.setVisibility(View.VISIBLE);

        // The match is exact and case-sensitive, and getTitle() must not be null: "Total" is bold,
        // while "total" or "Sub Total" get the regular font. Both branches set the typeface so a
        // recycled bold row does not stay bold.
        if (modelTotal.getTitle().equals("Total")) {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.quattrocentosans_bold);
            holder.textViewMemberShipTotal.setTypeface(typeface);
            holder.textViewTotalTitle.setTypeface(typeface);
        } else {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.quattrocentosans_regular);
            holder.textViewMemberShipTotal.setTypeface(typeface);
            holder.textViewTotalTitle.setTypeface(typeface);
        }


    }

    @Override
    public int getItemCount() {
        return arrayListTotal.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTotalTitle, textViewMemberShipTotal;

        public Holder(View itemView) {
            super(itemView);
            textViewTotalTitle = itemView.findViewById(R.id.textViewTotalTitle);
            textViewMemberShipTotal = itemView.findViewById(R.id.textViewMemberShipTotal);
        }
    }

}
