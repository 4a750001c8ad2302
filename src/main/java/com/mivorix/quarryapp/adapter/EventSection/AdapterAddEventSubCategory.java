/*
 * Lists the sub-categories of the chosen category and marks the row whose index equals the static
 * ActivitySelectEventCategory.selectedPosition. A tap stores its index in that static field, hands
 * the item's category id and a display name to the activity's backToAddInformationScreen, and
 * redraws the list so the mark moves. The context must be an ActivitySelectEventCategory for the
 * cast to work.
 */
package com.mivorix.quarryapp.adapter.EventSection;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

public class AdapterAddEventSubCategory extends RecyclerView.Adapter<AdapterAddEventSubCategory.Holder> {
    Context context;
    ArrayList<Datum> arrayListCategory;




    public AdapterAddEventSubCategory(Context c, ArrayList<Datum> categoryList) {
        this.context = c;
        this.arrayListCategory = categoryList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.cell_select_category, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, @SuppressLint("RecyclerView") int position) {
        final Datum datumSubCategory = arrayListCategory.get(position);

        // The selection is stored as an index, so after the list contents change, whichever item
        // sits at that index shows as selected.
        holder.imageViewSelection.setSelected(ActivitySelectEventCategory.selectedPosition == position);
        holder.textViewTitle.setText(datumSubCategory.getName());


        holder.itemView.setOnClickListener(v -> {
            // The index is stored before the activity is called back, and only then is the list
            // redrawn. For example, a parentId of -1 sends getParentName() as the name, while a
            // parentId of 5 sends getName(). The id is always passed in its toString() form.
            ActivitySelectEventCategory.selectedPosition = position;

            // a parent id of -1 means the parent category itself was picked
            ((ActivitySelectEventCategory) context).backToAddInformationScreen(datumSubCategory.getCategoryId().toString(), datumSubCategory.getParentId().intValue() == -1 ? datumSubCategory.getParentName() : datumSubCategory.getName());


            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return arrayListCategory.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewSelection;

        public Holder(View v) {
            super(v);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            imageViewSelection = v.findViewById(R.id.imageViewSelection);
        }
    }
}
