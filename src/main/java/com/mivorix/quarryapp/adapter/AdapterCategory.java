/*
 * Binds a list of category records into cells, each showing the record's name and a remotely
 * loaded image. A loading indicator stays up until the image load ends either way. The data and
 * the click handler arrive through setters after construction, and each setter triggers a full
 * rebind. A tap reports only the row position to the registered handler.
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
import com.mivorix.quarryapp.datas.Data;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.Holder> {

    Context context;
    ArrayList<Data> categoriesList;

    /**
     * Handed to each holder at bind time, so a handler set later reaches rows already on screen
     * only through the rebind that setOnItemClick triggers.
     */
    OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick)
    {
        this.onItemClick=onItemClick;
        notifyDataSetChanged();
    }

    public AdapterCategory(Context context) {
        this.context = context;
    }

    public interface OnItemClick{
        public void onClick(int position);
    }




    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_new_category,parent,false);
        return new Holder(view);
    }

    /**
     * Keeps the caller's list reference as given rather than a copy, so later changes to that list
     * appear at the next rebind.
     */
    public void setData(ArrayList<Data> categoriesList){
        this.categoriesList=categoriesList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The lambda captures this bind's position; each rebind of a recycled holder replaces the
        // listener with the current position.
        holder.setOnClick(onItemClick,position);

        // On success the cell plays the expand_in animation before hiding the indicator; on error
        // only the indicator is hidden and the image view is left as it was.
        Picasso.with(context).load(categoriesList.get(position).getImage())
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


        holder.textViewCategoryName.setText(categoriesList.get(position).getName());


    }

    @Override
    public int getItemCount() {
        // A list that is still null because setData has not been called counts as empty: a null or
        // empty list gives 0, and a list of three records gives 3.
        if (categoriesList!=null && categoriesList.size()>0) {
            return categoriesList.size();
        }else
        {
            return 0;
        }

    }



    public class Holder extends RecyclerView.ViewHolder {
    public ImageView imageViewCategory;
    public TextView textViewCategoryName;
        AVLoadingIndicatorView progressBarSearch;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageViewCategory=itemView.findViewById(R.id.imageViewCategory);
            textViewCategoryName=itemView.findViewById(R.id.textViewCategoryName);
            progressBarSearch = itemView.findViewById(R.id.progressBarSearch);
        }

        /**
         * Replaces any earlier listener on the row view; the click forwards the position stored at
         * bind time, not the holder's current adapter position.
         */
        public void setOnClick(OnItemClick onItemClick,int position)
        {
            itemView.setOnClickListener(view -> onItemClick.onClick(position));
        }
    }
}
