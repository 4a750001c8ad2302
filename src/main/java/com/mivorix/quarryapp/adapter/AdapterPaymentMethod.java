/*
 * Shows a fixed pair of payment choices, each with an icon and a label taken from two parallel
 * resource arrays. The chosen choice is kept in static fields on the registration activity.
 * Selection is matched by label string: each bind marks a row selected when its label equals
 * selectedPaymentMethod. A tap on an unselected row stores that row's index and label and rebinds
 * every row.
 */
package com.mivorix.quarryapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepFiveMemberShip;

public class AdapterPaymentMethod extends RecyclerView.Adapter<AdapterPaymentMethod.Holder> {

    ActivityRegisterStepFiveMemberShip context;
    /**
     * Parallel to img, so index i gives the label and the icon of row i; the fixed item count of 2
     * relies on both arrays having two entries.
     */
    int[] methods = {R.string.credit_card, R.string.debit_card};
    int[] img = {R.mipmap.mastercard, R.mipmap.debit_card};

    public AdapterPaymentMethod(ActivityRegisterStepFiveMemberShip context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_payment, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        holder.img.setImageResource(img[position]);
        holder.textViewPayment.setText(context.getResources().getString(methods[position]));

        // While the stored index is 0, every bind resets the label to the first method, so the
        // first row is the default before any tap.
        if (ActivityRegisterStepFiveMemberShip.selectedPayment == 0) {
            ActivityRegisterStepFiveMemberShip.selectedPaymentMethod = context.getResources().getString(methods[0]);
        }

        // Compares resolved strings: after row 1 is tapped, selectedPaymentMethod holds the debit
        // card label, so row 0 compares unequal and is cleared while row 1 is selected.
        if (context.getResources().getString(methods[position]).equals(ActivityRegisterStepFiveMemberShip.selectedPaymentMethod)) {
            holder.relativeLayout.setSelected(true);
            holder.imageViewPaymentSelection.setSelected(true);
        } else {
            holder.relativeLayout.setSelected(false);
            holder.imageViewPaymentSelection.setSelected(false);
        }


        holder.itemView.setOnClickListener(view -> {
            // A tap on the row that is already selected does nothing.
            if (!holder.imageViewPaymentSelection.isSelected()) {

                holder.imageViewPaymentSelection.setSelected(true);
                ActivityRegisterStepFiveMemberShip.selectedPayment = position;
                ActivityRegisterStepFiveMemberShip.selectedPaymentMethod = context.getResources().getString(methods[position]);
                // Rebinds both rows so the previously chosen row loses its selected look.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewPaymentSelection;
        ImageView img;
        TextView textViewPayment;
        RelativeLayout relativeLayout;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageViewPaymentSelection = itemView.findViewById(R.id.imageViewPaymentSelection);
            textViewPayment = itemView.findViewById(R.id.textViewPayment);
            img = itemView.findViewById(R.id.img);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
}
