/*
 * Shows the membership packages on a registration step as selectable rows and writes the chosen
 * package back into public fields of ActivityRegisterStepFourMemberShip. The activity owns the
 * selection state: selectedPos, packageId, packageName and price are read and written here. Each
 * bind decides a row's highlight by comparing that row's package id with packageId. Packages whose
 * status is not "1" show a coming-soon label and cannot be selected. A benefits link opens
 * ActivityViewPackageBenefits with the package description.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepFourMemberShip;
import com.mivorix.quarryapp.activity.UserSection.ActivityViewPackageBenefits;
import com.mivorix.quarryapp.datas.Packages.Package;

import java.util.ArrayList;

public class AdapterPackages extends RecyclerView.Adapter<AdapterPackages.Holder> {
    /**
     * Used as the context for inflation, strings and drawables, and as the shared holder of the
     * current selection.
     */
    ActivityRegisterStepFourMemberShip activityRegisterStepFourMemberShip;
    ArrayList<Package> arrayListPackages;

    public AdapterPackages(ActivityRegisterStepFourMemberShip activityRegisterStepFourMemberShip, ArrayList<Package> arrayListPackages) {
        this.activityRegisterStepFourMemberShip = activityRegisterStepFourMemberShip;
        this.arrayListPackages = arrayListPackages;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(activityRegisterStepFourMemberShip).inflate(R.layout.cell_packages, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // While selectedPos is 0, every bind forces packageId, packageName and price to the first
        // package, which makes it the default choice. The highlight set in this block is then
        // corrected by the id check below, so only the row whose id matches stays highlighted.
        Package mPackage = arrayListPackages.get(position);
        if (activityRegisterStepFourMemberShip.selectedPos == 0) {
            holder.relativeLayoutMemberShip.setBackground(ContextCompat.getDrawable(activityRegisterStepFourMemberShip, R.drawable.border_red));
            holder.imageViewSuccessType.setSelected(true);
            activityRegisterStepFourMemberShip.packageId = arrayListPackages.get(0).getId();
            activityRegisterStepFourMemberShip.packageName = arrayListPackages.get(0).getTitle();
            activityRegisterStepFourMemberShip.price = arrayListPackages.get(0).getPrice();
        }
        holder.textViewMemberShipType.setText(mPackage.getTitle());

        // Status "1" means the package is available, so the benefits link and the price are shown.
        // Otherwise the price becomes INVISIBLE, keeping its space in the row, while the benefits
        // link is removed with GONE.
        if (mPackage.getStatus().equals("1")) {
            holder.textViewBenefits.setVisibility(View.VISIBLE);
            holder.textViewComingSoon.setVisibility(View.GONE);
            holder.textViewMemberShipPrice.setVisibility(View.VISIBLE);
        } else {
            holder.textViewBenefits.setVisibility(View.GONE);
            holder.textViewComingSoon.setVisibility(View.VISIBLE);
            holder.textViewMemberShipPrice.setVisibility(View.INVISIBLE);
        }
        // Only the exact string "0.000" counts as free: it shows the priceFree text and also hides
        // the benefits link, even for an available package. Any other value, for example "25.000",
        // shows the priceTag string, the value and " /year".
        if (mPackage.getPrice().equals("0.000")) {
            holder.textViewMemberShipPrice.setText(activityRegisterStepFourMemberShip.getString(R.string.priceFree));
            holder.textViewBenefits.setVisibility(View.GONE);
        } else
            holder.textViewMemberShipPrice.setText(activityRegisterStepFourMemberShip.getString(R.string.priceTag) + " " + mPackage.getPrice() + " /year");
        holder.textViewMemberShipTypeTitle.setText(mPackage.getTitle() + " " + activityRegisterStepFourMemberShip.getString(R.string.membership));
        holder.textViewBenefits.setOnClickListener(view -> {
            Intent intent = new Intent(activityRegisterStepFourMemberShip, ActivityViewPackageBenefits.class);
            intent.putExtra("desc", mPackage.getDescription());
            activityRegisterStepFourMemberShip.startActivity(intent);
        });
        // Runs after the default block, so the highlight always follows packageId. Rows are
        // recycled, so the else branch clears any background and tick left over from another
        // package.
        if (mPackage.getId().equals(activityRegisterStepFourMemberShip.packageId)) {
            holder.relativeLayoutMemberShip.setBackground(ContextCompat.getDrawable(activityRegisterStepFourMemberShip, R.drawable.border_red));
            holder.imageViewSuccessType.setSelected(true);
        } else {
            holder.relativeLayoutMemberShip.setBackground(null);
            holder.imageViewSuccessType.setSelected(false);
        }
        // A tap on an available package stores the choice on the activity, then rebinds all rows
        // so the previous highlight is cleared. A "coming soon" package cannot be chosen.
        holder.itemView.setOnClickListener(view -> {
            if (!mPackage.getStatus().equals("1")) return;
            holder.imageViewSuccessType.setSelected(true);
            activityRegisterStepFourMemberShip.selectedPos = position;
            activityRegisterStepFourMemberShip.packageId = mPackage.getId();
            activityRegisterStepFourMemberShip.packageName = mPackage.getTitle();
            activityRegisterStepFourMemberShip.price = mPackage.getPrice();
            notifyDataSetChanged();
        });
    }

    /**
     * The row count follows the list. With an empty list onBindViewHolder never runs, so the
     * default block never sets packageId.
     */
    @Override
    public int getItemCount() {
        return arrayListPackages.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewMemberShipType;
        TextView textViewMemberShipTypeTitle;
        TextView textViewMemberShipPrice;
        TextView textViewBenefits;
        TextView textViewComingSoon;
        ImageView imageViewSuccessType;
        RelativeLayout relativeLayoutMemberShip;

        public Holder(View itemView) {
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
