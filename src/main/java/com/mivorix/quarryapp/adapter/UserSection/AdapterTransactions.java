/*
 * Lists Transaction records. Each row shows an icon fetched with Picasso plus the title, date and
 * points exactly as the record holds them. The icon is either loaded or explicitly cleared on each
 * bind, so a recycled row never shows a previous transaction's icon. The adapter only reads the
 * list and has no click handling.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.Transaction.Transaction;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterTransactions extends RecyclerView.Adapter<AdapterTransactions.Holder> {
    Context context;
    ArrayList<Transaction> arrayList;

    public AdapterTransactions(Context context, ArrayList<Transaction> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context and not attached, because RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_transactions, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Transaction transaction = arrayList.get(position);
        // Picasso rejects an empty path, so a row with an empty icon string makes no request and
        // is cleared instead. getIcon must not be null.
        if (!transaction.getIcon().equals("")) {
            // No callback is given, so a failed load is not reported to this adapter.
            Picasso.with(context).load(transaction.getIcon()).into(holder.imageViewIcon);
        } else {
            Picasso.with(context).cancelRequest(holder.imageViewIcon);
            // Without this clear, a recycled holder would still display the icon from the row it
            // showed before.
            holder.imageViewIcon.setImageDrawable(null);
        }
        // The date and points are shown as received, with no parsing or formatting here.
        holder.textViewTransactionTitle.setText(transaction.getTitle());
        holder.textViewTransactionDateTime.setText(transaction.getDate());
        holder.textViewTransactionPoints.setText(transaction.getPoints());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the four views of a transaction cell once per inflated row.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView textViewTransactionTitle;
        TextView textViewTransactionDateTime;
        TextView textViewTransactionPoints;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
            textViewTransactionTitle = itemView.findViewById(R.id.textViewTransactionTitle);
            textViewTransactionDateTime = itemView.findViewById(R.id.textViewTransactionDateTime);
            textViewTransactionPoints = itemView.findViewById(R.id.textViewTransactionPoints);
        }
    }
}
