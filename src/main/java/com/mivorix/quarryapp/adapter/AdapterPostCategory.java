/*
 * Shows classified categories, each with a name and a remotely loaded image that animates in when
 * it loads. A tapped category's id and name are handed to the hosting screen. The context must be
 * an ActivityAllCategory, because a tap casts it in order to call sendData.
 */
package com.mivorix.quarryapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityAllCategory;
import com.mivorix.quarryapp.datas.ClassifiedCategories.Datum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterPostCategory extends RecyclerView.Adapter<AdapterPostCategory.Holder> {

    Context context;
    ArrayList<Datum> arrayListCategory;

    public AdapterPostCategory(Context context, ArrayList<Datum> arrayListCategory) {
        this.context = context;
        this.arrayListCategory = arrayListCategory;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_search_category_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        Datum categoryDetails = arrayListCategory.get(position);
        // Either result hides the indicator, but only a successful load plays the expand_in
        // animation.
        Picasso.with(context).load(categoryDetails.getImage())
                .into(holder.imageViewCategory, new Callback() {
                    @Override
                    public void onSuccess() {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.expand_in);
                        holder.imageViewCategory.startAnimation(anim);
                        holder.progressBarSearch.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.progressBarSearch.setVisibility(View.GONE);
                    }
                });

        holder.textViewCategoryName.setText(categoryDetails.getName());
        holder.itemView.setOnClickListener(view -> {
            // The cast throws ClassCastException if the adapter was built with any other context.
            ActivityAllCategory activityAllCategory = (ActivityAllCategory) context;
            // The id is passed through toString, so an id of 12 arrives as "12", together with the
            // category name.
            activityAllCategory.sendData(categoryDetails.getCategoryId().toString(), categoryDetails.getName());
        });

    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return arrayListCategory.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView imageViewCategory;
        public TextView textViewCategoryName;
        AVLoadingIndicatorView progressBarSearch;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageViewCategory = itemView.findViewById(R.id.imageViewCategory);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
            progressBarSearch = itemView.findViewById(R.id.progressBarSearch);
        }

    }
}
