/*
 * Shows top-level categories as image-and-name cells and colours the selected one purple. Tapping
 * a cell loads that category's children into the sub-category list held by the host
 * ActivitySelectEventCategory. The selection is the selectedPosition field. A tap records the
 * position, replaces the activity's arrayListSubCategories contents, notifies the activity's
 * sub-category adapter, and then redraws this list so the highlight moves. The context must be
 * that activity, because the click handler casts it.
 */
package com.mivorix.quarryapp.adapter.EventSection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivitySelectEventCategory;
import com.mivorix.quarryapp.datas.ClassifiedCategories.Datum;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterAddEventCategory extends RecyclerView.Adapter<AdapterAddEventCategory.Holder> {
    Context context;
    ArrayList<Datum> arrayListCategory;


    /**
     * Index of the highlighted category; it starts at 0, so the first category is highlighted
     * before any tap.
     */
    int selectedPosition = 0;


    public AdapterAddEventCategory(Context c, ArrayList<Datum> datumListCategory) {
        this.context = c;
        this.arrayListCategory = datumListCategory;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.cell_new_category, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        final Datum datumCategory = arrayListCategory.get(position);

        // Picasso loads the image asynchronously, and the spinner is hidden whether the load
        // succeeds or fails.
        Picasso.with(context).load(datumCategory.getImage()).into(holder.imageViewCategory, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.progressBarSearch.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBarSearch.setVisibility(View.GONE);
            }
        });



        holder.textViewCategoryName.setText(datumCategory.getName());

        // Both branches set a colour because rows are recycled; without the else branch a reused
        // row could stay purple.
        if (selectedPosition == position) {
            holder.textViewCategoryName.setTextColor(context.getColor(R.color.colorPurple));
        } else {
            holder.textViewCategoryName.setTextColor(context.getColor(R.color.colorText));
        }

        holder.itemView.setOnClickListener(v -> {
            // Uses the position captured when this row was bound.
            selectedPosition = position;

            ((ActivitySelectEventCategory) context).arrayListSubCategories.clear();
            ((ActivitySelectEventCategory) context).arrayListSubCategories.addAll(datumCategory.getCategories());
            ((ActivitySelectEventCategory) context).adapterAddClassifiedSubCategory.notifyDataSetChanged();

            // Redraws every row so the old highlight turns back to colorText and the new one turns
            // purple.
            notifyDataSetChanged();
        });

    }


    @Override
    public int getItemCount() {
        return arrayListCategory.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView imageViewCategory;
        public TextView textViewCategoryName;
        AVLoadingIndicatorView progressBarSearch;

        public Holder(View v) {
            super(v);

            imageViewCategory = v.findViewById(R.id.imageViewCategory);
            textViewCategoryName = v.findViewById(R.id.textViewCategoryName);
            progressBarSearch = v.findViewById(R.id.progressBarSearch);

        }
    }
}
