/*
 * Shows membership packages on the renew or change membership screen. The user's choice is kept in
 * the activity's fields selectedPos, packageId, packageName and price. Each row is highlighted by
 * comparing its id with packageId. A tap writes the tapped package into those fields and calls
 * notifyDataSetChanged, so every row re-evaluates its highlight. While selectedPos is 0, binding
 * forces the choice to the first package, which makes it the default.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRenewChangeMembership;
import com.mivorix.quarryapp.activity.UserSection.ActivityViewPackageBenefits;
import com.mivorix.quarryapp.datas.Packages.Package;

import java.util.ArrayList;

public class AdapterUpdatePackages extends RecyclerView.Adapter<AdapterUpdatePackages.Holder> {
    /**
     * Supplies the context and owns the selection fields that this adapter reads and writes.
     */
    ActivityRenewChangeMembership activityRenewChangeMembership;
    ArrayList<Package> arrayListPackages;

    public AdapterUpdatePackages(ActivityRenewChangeMembership activityRenewChangeMembership, ArrayList<Package> arrayListPackages) {
        this.activityRenewChangeMembership = activityRenewChangeMembership;
        this.arrayListPackages = arrayListPackages;
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activityRenewChangeMembership).inflate(R.layout.cell_packages, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Package data = arrayListPackages.get(position);

        // When selectedPos is 0, each bind rewrites packageId, packageName and price from the
        // first package, so any other id set while selectedPos is 0 is replaced. The border and
        // checkmark set here are then redone by the id check below for every row. The list must
        // not be empty here, or get(0) throws.
        if (activityRenewChangeMembership.selectedPos == 0) {
            holder.relativeLayoutMemberShip.setBackground(ContextCompat.getDrawable(activityRenewChangeMembership, R.drawable.border_red));
            holder.imageViewSuccessType.setSelected(true);
            activityRenewChangeMembership.packageId = arrayListPackages.get(0).getId();
            activityRenewChangeMembership.packageName = arrayListPackages.get(0).getTitle();
            activityRenewChangeMembership.price = arrayListPackages.get(0).getPrice();
        }

        holder.textViewMemberShipType.setText(data.getTitle());

        // A status of "1" shows the benefits link and the price. Any other value hides them and
        // shows the coming-soon text, and INVISIBLE keeps the price's layout space.
        if (data.getStatus().equals("1")) {
            holder.textViewBenefits.setVisibility(View.VISIBLE);
            holder.textViewComingSoon.setVisibility(View.GONE);
            holder.textViewMemberShipPrice.setVisibility(View.VISIBLE);
        } else {
            holder.textViewBenefits.setVisibility(View.GONE);
            holder.textViewComingSoon.setVisibility(View.VISIBLE);
            holder.textViewMemberShipPrice.setVisibility(View.INVISIBLE);
        }

        // This runs after the status check, so a free package hides the benefits link even when
        // active. The match is exact: "0.000" shows the free label, but "0" or "0.00" take the
        // priced branch. For example, "12.500" shows the price tag, then " 12.500 /year".
        if (data.getPrice().equals("0.000")) {
            holder.textViewMemberShipPrice.setText(activityRenewChangeMembership.getString(R.string.priceFree));
            holder.textViewBenefits.setVisibility(View.GONE);
        } else {
            holder.textViewMemberShipPrice.setText(activityRenewChangeMembership.getString(R.string.priceTag) + " " + data.getPrice() + " /year");
        }

        holder.textViewMemberShipTypeTitle.setText(data.getTitle() + " " + activityRenewChangeMembership.getString(R.string.membership));

        // Hands the package description to the benefits screen under the "desc" key.
        holder.textViewBenefits.setOnClickListener(view -> {
            Intent intent = new Intent(activityRenewChangeMembership, ActivityViewPackageBenefits.class);
            intent.putExtra("desc",data.getDescription());
            activityRenewChangeMembership.startActivity(intent);
        });

        // getId must not be null. A null packageId simply matches no row, because equals returns
        // false for null.
        if (data.getId().equals(activityRenewChangeMembership.packageId)) {
            holder.relativeLayoutMemberShip.setBackground(ContextCompat.getDrawable(activityRenewChangeMembership, R.drawable.border_red));
            holder.imageViewSuccessType.setSelected(true);
        } else {
            holder.relativeLayoutMemberShip.setBackground(null);
            holder.imageViewSuccessType.setSelected(false);
        }

        holder.itemView.setOnClickListener(view -> {
            // This immediate checkmark is superseded when notifyDataSetChanged rebinds every row
            // from packageId.
            holder.imageViewSuccessType.setSelected(true);
            // position is the index captured at bind time. Setting a nonzero value stops the
            // first-package default above from overriding this choice.
            activityRenewChangeMembership.selectedPos = position;
            activityRenewChangeMembership.packageId = data.getId();
            activityRenewChangeMembership.packageName = data.getTitle();
            activityRenewChangeMembership.price = data.getPrice();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayListPackages.size();
    }

    /**
     * Holds the cell's text views, the selection checkmark and the border container that marks the
     * chosen package.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewMemberShipType, textViewMemberShipTypeTitle, textViewMemberShipPrice, textViewBenefits, textViewComingSoon;
        ImageView imageViewSuccessType;
        RelativeLayout relativeLayoutMemberShip;

        public Holder(@NonNull View itemView) {
            super(itemView);

            textViewMemberShipType = itemView.findViewById(R.id.textViewMemberShipType);
            textViewMemberShipTypeTitle = itemView.findViewById(R.id.textViewMemberShipTypeTitle);
            textViewMemberShipPrice = itemView.findViewById(R.id.textViewMemberShipPrice);
            textViewBenefits = itemView.findViewById(R.id.textViewBenefits);
            textViewComingSoon = itemView.findViewById(R.id.textViewComingSoon);
            imageViewSuccessType = itemView.findViewById(R.id.imageViewSuccessType);
            relativeLayoutMemberShip = itemView.findViewById(R.id.relativeLayoutMemberShip);
        }
    }
}
