/*
 * Supplies the pages of an image slider in ActivityEventDetail, one page per URL in imagesList.
 * Each page inflates image_slider_detail and loads its URL with Picasso; on success the image is
 * shown and the spinner is hidden. The page's root view is its key: instantiateItem adds and
 * returns it, isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.mivorix.quarryapp.adapter.EventSection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.util.Utils;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class AdapterEventDetail extends PagerAdapter {

    ActivityEventDetail context;

    LayoutInflater layoutInflater;
    List<String> imagesList;

    public AdapterEventDetail(ActivityEventDetail context, List<String> sliderImages) {
        this.context = context;
        this.imagesList = sliderImages;
        // Gets the inflater once from the activity and reuses it for every page.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Utils.setResources(context);

    }


    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        return v == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = layoutInflater.inflate(R.layout.image_slider_detail, container, false);

        ImageView imageViewSlider = view.findViewById(R.id.imageSlider);
        AVLoadingIndicatorView avi = view.findViewById(R.id.avi);

        // An empty string skips loading, so that page keeps its layout's initial state.
        if (!imagesList.get(position).equals("")) {
            Picasso.with(context).load(imagesList.get(position)).into(imageViewSlider, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    imageViewSlider.setVisibility(View.VISIBLE);
                    avi.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        }
        container.addView(view);
        // Overwritten on each instantiation, so the tag holds the position of the page created
        // most recently.
        container.setTag(position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Any exception while removing the page is printed rather than thrown.
        try {
            container.removeView((View) obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
