/*
 * Supplies the home page banner pages to a ViewPager. Each page shows the banner title and an
 * image that replaces a spinner once Picasso loads it. A tap on the image acts only when the
 * banner link is neither "0" nor empty: type "event" opens the event detail screen with the link
 * as the event id, type "links" passes the link to Utils.moveToWeb, and any other type does
 * nothing. Pages are added to the container when instantiated, removed when destroyed, and the
 * page view itself is the key object the pager tracks.
 */
package com.mivorix.quarryapp.adapter.HomePageSection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.datas.HomePageModel.Banner;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterBanner extends PagerAdapter {
    FragmentHomePage context;
    ArrayList<Banner> imagesList;
    LayoutInflater layoutInflater;

    public AdapterBanner(FragmentHomePage context, ArrayList<Banner> imagesList) {
        this.context = context;
        this.imagesList = imagesList;
        try {
            // requireContext throws when the fragment is not attached; the exception is printed
            // and layoutInflater stays unset.
            layoutInflater = (LayoutInflater) context.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.setResources(context.requireContext());
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View customView = layoutInflater.inflate(R.layout.image_slider, container, false);

        int pos = position;
        ImageView imageSlider = customView.findViewById(R.id.imageSlider);
        TextView textViewEventText = customView.findViewById(R.id.textViewEventText);
        AVLoadingIndicatorView avi = customView.findViewById(R.id.avi);
        textViewEventText.setText(imagesList.get(position).getTitle());

        Picasso.with(context.requireContext()).load(imagesList.get(position).getImage()).into(imageSlider, new Callback() {
            @Override
            public void onSuccess() {
                imageSlider.setVisibility(View.VISIBLE);
                avi.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
            }
        });

        imageSlider.setOnClickListener(view -> {
            // Example: link "0" or "" makes the tap do nothing whatever the banner type is.
            if (!imagesList.get(pos).getBannerLink().equals("0") && !imagesList.get(pos).getBannerLink().equals("")) {
                if (imagesList.get(pos).getBannerType().equals("event")) {
                    Intent intent = new Intent(context.requireContext(), ActivityEventDetail.class);
                    intent.putExtra("eventId", imagesList.get(pos).getBannerLink());
                    context.requireContext().startActivity(intent);
                } else if (imagesList.get(pos).getBannerType().equals("links")) {
                    Utils.moveToWeb(imagesList.get(pos).getBannerLink(), context.requireContext());
                }
            }
        });
        container.addView(customView);
        // The container tag holds the position of the page instantiated most recently.
        container.setTag(position);
        return customView;

    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        try {
            // Removal failures are printed so that destroying a page never throws.
            collection.removeView((View) view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
