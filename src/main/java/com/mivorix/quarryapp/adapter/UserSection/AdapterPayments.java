/*
 * Offers two fixed payment methods, credit card and debit card, in a RecyclerView on
 * ActivityCompletePayment. The choice is kept in that activity's static fields: selectedPayment
 * holds the index and selectedPaymentMethod holds the display string. Each bind highlights the row
 * whose string equals selectedPaymentMethod. A tap on an unselected row updates both fields and
 * rebinds all rows.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityCompletePayment;

public class AdapterPayments extends RecyclerView.Adapter<AdapterPayments.Holder> {

    ActivityCompletePayment context;
    /**
     * methods and img are parallel arrays indexed by position: entry 0 holds the credit card label
     * and icon, and entry 1 holds the debit card ones.
     */
    int methods[] = {R.string.credit_card, R.string.debit_card};
    int img[] = {R.mipmap.mastercard, R.mipmap.debit_card};

    public AdapterPayments(ActivityCompletePayment context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.cell_payment, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.img.setImageResource(img[position]);
        holder.textViewPayment.setText(context.getResources().getString(methods[position]));
        // While selectedPayment is 0, every bind resets the method string to the first entry,
        // which makes credit card the default. For example, tapping row 1 sets selectedPayment to
        // 1 and the method to the debit card string, and later binds leave both alone.
        if (ActivityCompletePayment.selectedPayment == 0)
            ActivityCompletePayment.selectedPaymentMethod = context.getResources().getString(methods[0]);

        if (context.getResources().getString(methods[position]).equals(ActivityCompletePayment.selectedPaymentMethod)) {
            holder.relativeLayout.setSelected(true);
            holder.imageViewPaymentSelection.setSelected(true);
        } else {
            holder.relativeLayout.setSelected(false);
            holder.imageViewPaymentSelection.setSelected(false);
        }
        holder.itemView.setOnClickListener(view -> {
            if (!holder.imageViewPaymentSelection.isSelected()) {
                holder.imageViewPaymentSelection.setSelected(true);
                ActivityCompletePayment.selectedPayment = position;
                ActivityCompletePayment.selectedPaymentMethod = context.getResources().getString(methods[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at 2 to match the length of both arrays.
        return 2;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewPaymentSelection, img;
        TextView textViewPayment;
        RelativeLayout relativeLayout;

        public Holder(View itemView) {
            super(itemView);

            imageViewPaymentSelection = itemView.findViewById(R.id.imageViewPaymentSelection);
            textViewPayment = itemView.findViewById(R.id.textViewPayment);
            img = itemView.findViewById(R.id.img);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
}
