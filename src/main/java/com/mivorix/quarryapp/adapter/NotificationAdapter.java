/*
 * Shows notification rows with a message and a formatted date. The list starts empty. setData
 * replaces the list reference and redraws everything, while addAll appends to the current list and
 * announces only the inserted range. Because setData adopts the caller's list, later addAll calls
 * add to that same list object.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.response.NotificationsItem;
import com.mivorix.quarryapp.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData or addAll supplies items.
     */
    ArrayList<NotificationsItem> notificationsItems = new ArrayList<>();
    private final Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
        // Utils.setResources is called only when a context is given.
        if(context != null)
        Utils.setResources(context);
    }

    /**
     * Keeps the caller's list instead of copying it, and redraws every row.
     */
    public void setData(ArrayList<NotificationsItem> notificationsItems) {
        this.notificationsItems = notificationsItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.recycler_notification, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // The message goes in first, so it still shows even if the date cannot be parsed.
        holder.message.setText(notificationsItems.get(position).getMessage());
        try {
            // If the date cannot be parsed, the stack trace is printed and the date view is
            // cleared.
            holder.date.setText(Utils.getDateForNotification(notificationsItems.get(position).getDateAdded()));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return notificationsItems.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView message, date;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date);
        }
    }

    public void addAll(ArrayList<NotificationsItem> moreItems) {
        // The size is read before adding. For example, with 10 items and 5 more, the call reports
        // 5 rows inserted starting at index 10.
        int curSize = notificationsItems.size();
        notificationsItems.addAll(moreItems);

        notifyItemRangeInserted(curSize, moreItems.size());
    }
}
