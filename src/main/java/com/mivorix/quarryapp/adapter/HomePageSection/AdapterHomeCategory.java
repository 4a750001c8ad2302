/*
 * Shows the home page call-to-action cards, each with a title, a description and a Picasso image
 * that replaces a spinner. Tapping a card opens the dine-in screen when its type contains "dinein"
 * and the event list for every other type.
 */
package com.mivorix.quarryapp.adapter.HomePageSection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityDineIn;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventList;
import com.mivorix.quarryapp.datas.HomePageModel.Cta;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterHomeCategory extends RecyclerView.Adapter<AdapterHomeCategory.Holder> {
    FragmentHomePage fragmentHomePage;
    ArrayList<Cta> arrayListCategory;

    public AdapterHomeCategory(FragmentHomePage fragmentHomePage, ArrayList<Cta> arrayListCategory) {
        this.fragmentHomePage = fragmentHomePage;
        this.arrayListCategory = arrayListCategory;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_category, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Cta cta = arrayListCategory.get(position);

        // The spinner is hidden on both success and error, but the image is made visible only on
        // success.
        Picasso.with(fragmentHomePage.getContext()).load(cta.getImage()).into(holder.imageViewCategory, new Callback() {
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

        holder.itemView.setOnClickListener(view -> {
            Intent intent = null;
            // Substring match, so a type such as "dinein_menu" also opens dine-in; unknown types
            // fall through to the event list.
            if (cta.getCtaType().contains("dinein")) {
                intent = new Intent(fragmentHomePage.requireContext(), ActivityDineIn.class);
            } else {
                intent = new Intent(fragmentHomePage.requireContext(), ActivityEventList.class);
            }

            // Started through the fragment, so the card needs its fragment attached when tapped.
            fragmentHomePage.startActivity(intent);
        });
        holder.textViewCategoryType.setText(cta.getTitle());
        holder.textViewCategoryDesc.setText(cta.getDescription());
    }

    @Override
    public int getItemCount() {
        return arrayListCategory.size();
    }

    /**
     * Caches the card's views once per inflated cell so binding does no lookups.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewCategory;
        TextView textViewCategoryType;
        TextView textViewCategoryDesc;

        AVLoadingIndicatorView avi;

        public Holder(View itemView) {
            super(itemView);
            imageViewCategory = itemView.findViewById(R.id.imageViewCategory);
            textViewCategoryType = itemView.findViewById(R.id.textViewCategoryType);
            textViewCategoryDesc = itemView.findViewById(R.id.textViewCategoryDesc);
            avi = itemView.findViewById(R.id.avi);
        }
    }
}
