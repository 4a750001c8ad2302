/*
 * Shows dine-in entries, each with an image, a title and a description, and opens a follow-up
 * screen when one is tapped. A tap goes to a PDF viewer when the entry has a non-empty PDF link,
 * passing the link and title. Otherwise it goes to a menu list screen, passing the entry's id and
 * title. The list given to the constructor is read by reference for both the item count and
 * binding.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityMenuList;
import com.mivorix.quarryapp.activity.ActivityWebViewPdf;
import com.mivorix.quarryapp.datas.DineIn.Dinein;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterDineInList extends RecyclerView.Adapter<AdapterDineInList.Holder> {

    Context context;
    ArrayList<Dinein> arrayList;

    public AdapterDineInList(Context context, ArrayList<Dinein> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dine_in,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Dinein dinein=arrayList.get(position);

        //Load Image
        Picasso.with(context).load(dinein.getImage()).into(holder.imageViewCategory, new Callback() {
            @Override
            public void onSuccess() {
                holder.avi.setVisibility(View.GONE);
                holder.imageViewCategory.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError() {
                holder.avi.setVisibility(View.GONE);
            }
        });

        holder.textViewCategoryType.setText(dinein.getTitle());
        holder.textViewCategoryDesc.setText(dinein.getDescription());

        // The lambda keeps this bind's entry, so its link, id and title are read at tap time from
        // that entry.
        holder.itemView.setOnClickListener(view -> {

            Intent intent;

            // An empty link means the entry has no PDF, so the tap falls through to the menu list
            // screen keyed by id.
            if (!dinein.getPdfLink().equals("")) {

                intent = new Intent(context, ActivityWebViewPdf.class);
                // The extra keys pdfLink, title, dineInId and dineInName are the names the target
                // screens must read the values under.
                intent.putExtra("pdfLink", dinein.getPdfLink());
                intent.putExtra("title", dinein.getTitle());
            } else {
                intent = new Intent(context, ActivityMenuList.class);
                intent.putExtra("dineInId", dinein.getId());
                intent.putExtra("dineInName", dinein.getTitle());
            }
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView imageViewCategory;
        TextView textViewCategoryType;
        TextView textViewCategoryDesc;
        AVLoadingIndicatorView avi;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageViewCategory=itemView.findViewById(R.id.imageViewCategory);
            textViewCategoryType=itemView.findViewById(R.id.textViewCategoryType);
            textViewCategoryDesc=itemView.findViewById(R.id.textViewCategoryDesc);
            avi = itemView.findViewById(R.id.avi);
        }
    }
}
