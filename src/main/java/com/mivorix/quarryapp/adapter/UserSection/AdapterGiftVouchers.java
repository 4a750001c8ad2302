/*
 * Lists redeemed gift vouchers in a RecyclerView by binding each Reward in the given list to a
 * cell_gift_vouchers row. The row count is the list size, and rows have no click handling.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.Vouchers.Reward;

import java.util.ArrayList;

public class AdapterGiftVouchers extends RecyclerView.Adapter<AdapterGiftVouchers.Holder> {

    Context context;
    ArrayList<Reward> arrayList;


    public AdapterGiftVouchers(Context context, ArrayList<Reward> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gift_vouchers, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The title shows the voucher code and the description shows the product name. The item
        // code gets a fixed "Item code: " prefix, so a code of A12 is shown as "Item code: A12".
        Reward reward = arrayList.get(position);
        holder.textViewTitle.setText(reward.getVoucherCode());
        holder.textViewDesc.setText(reward.getProductName());
        holder.textViewDate.setText(reward.getRedeemedDate());
        holder.textViewItemCode.setText("Item code: "+reward.getItemCode());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the four text views of one row, looked up once when the row is created so that binding
     * only sets text.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewDesc;
        TextView textViewDate;
        TextView textViewItemCode;

        public Holder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewDesc = itemView.findViewById(R.id.textViewDesc);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewItemCode= itemView.findViewById(R.id.textViewItemCode);
        }
    }

}
