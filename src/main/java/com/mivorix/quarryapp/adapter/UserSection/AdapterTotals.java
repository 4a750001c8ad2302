/*
 * Renders Total entries as rows of two text views, one for the title and one for the price. The
 * row whose title is exactly "Total" is set in bold, and all other rows use the regular face. Both
 * strings are shown as given; the adapter does no formatting or summing. Visibility and font are
 * reset on every bind, so a recycled row never carries another entry's style.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.Totals.Total;

import java.util.ArrayList;

public class AdapterTotals extends RecyclerView.Adapter<AdapterTotals.Holder> {
    Context context;
    ArrayList<Total> arrayListTotal;

    public AdapterTotals(Context context, ArrayList<Total> arrayListTotal) {
        this.context = context;
        this.arrayListTotal = arrayListTotal;
    }

    @Override
    public AdapterTotals.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context instead of the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_total, parent, false);
        return new AdapterTotals.Holder(view);
    }

    @Override
    public void onBindViewHolder(AdapterTotals.Holder holder, int position) {
        Total total = arrayListTotal.get(position);
        holder.textViewTotalTitle.setText(total.getTitle());
        holder.textViewMemberShipTotal.setText(total.getPrice());
        // Both views are made visible on every bind, so a row hidden elsewhere shows again once
        // rebound.
        holder.textViewTotalTitle.setVisibility(View.VISIBLE);
        holder.textViewMemberShipTotal.setVisibility(View.VISIBLE);
        Typeface typeface;
        // The match is exact and case-sensitive: "Total" is bold, while "total" or "Grand Total"
        // stay regular. getTitle must not be null.
        if (total.getTitle().equals("Total")) {
            typeface = ResourcesCompat.getFont(context, R.font.quattrocentosans_bold);
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.quattrocentosans_regular);
        }
        // The same typeface goes to both columns, so title and amount always match in weight.
        holder.textViewMemberShipTotal.setTypeface(typeface);
        holder.textViewTotalTitle.setTypeface(typeface);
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
