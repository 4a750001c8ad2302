/*
 * One adapter serves two picker screens, age and relationship status. The active screen is chosen
 * by which activity argument is non-null, and the age screen wins if both are given. The selected
 * row index lives in a static field of the active activity, so the highlight outlives this
 * adapter. A tap updates that index, stores the title on the activity and passes the title back
 * through backToAddInformationScreen.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivitySelectAge;
import com.mivorix.quarryapp.activity.UserSection.ActivitySelectRelationStatus;
import com.mivorix.quarryapp.datas.SimpleClass;

import java.util.ArrayList;

public class AdapterSelectAge extends RecyclerView.Adapter<AdapterSelectAge.Holder> {
    ActivitySelectAge activitySelectAge;
    ActivitySelectRelationStatus activitySelectRelationStatus;
    ArrayList<SimpleClass> arrayList;

    /**
     * Exactly one of the two activities is expected to be non-null; the other selects the branch
     * taken throughout.
     */
    public AdapterSelectAge(ActivitySelectAge activitySelectAge, ActivitySelectRelationStatus activitySelectRelationStatus, ArrayList<SimpleClass> arrayList) {
        this.activitySelectAge = activitySelectAge;
        this.activitySelectRelationStatus = activitySelectRelationStatus;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater takes its context from whichever activity is set, rather than from the
        // parent.
        View view = LayoutInflater.from(activitySelectAge == null ? activitySelectRelationStatus : activitySelectAge).inflate(R.layout.cell_select_category, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final SimpleClass data = arrayList.get(position);
        holder.textViewTitle.setText(data.getTitle());
        if (activitySelectAge != null) {
            // Every row is set explicitly, selected or not, so a recycled row never keeps a stale
            // checkmark.
            holder.imageViewSelection.setSelected(ActivitySelectAge.selectedPosition == position);
        } else {
            holder.imageViewSelection.setSelected(ActivitySelectRelationStatus.selectedStatusPosition == position);
        }

        holder.itemView.setOnClickListener(view -> {
            if (activitySelectAge != null) {
                // position is the index captured when this row was bound, and it becomes the new
                // static selection.
                ActivitySelectAge.selectedPosition = position;
                activitySelectAge.selectedAgeName = data.getTitle();
                activitySelectAge.backToAddInformationScreen(data.getTitle());
            } else {
                ActivitySelectRelationStatus.selectedStatusPosition = position;
                activitySelectRelationStatus.selectedStatus = data.getTitle();
                activitySelectRelationStatus.backToAddInformationScreen(data.getTitle());
            }
            // Rebinds all rows so the previous selection clears and the tapped row shows as
            // selected.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewSelection;

        public Holder(@NonNull View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageViewSelection = itemView.findViewById(R.id.imageViewSelection);
        }
    }
}
