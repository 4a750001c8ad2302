/*
 * Shows a one-page introduction to reward points in a swipeable pager, and closes when the user
 * taps back or the reward shop button. onCreate inflates the layout and calls init. init looks up
 * the views, fills the layouts array through setIntro, sets which buttons start visible, and only
 * then attaches MyViewPagerAdapter. The adapter reads that shared array both for its page count
 * and for the layout to inflate at each position, so setIntro must run first. getItem supplies the
 * next page index used by the continue button.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivorix.quarryapp.R;

public class ActivityRewardIntroScreen extends AppCompatActivity {
    ViewPager viewPager;
    MyViewPagerAdapter myViewPagerAdapter;
    RelativeLayout relativeLayoutGotToRewardShop, relativeLayoutContinue, relativeLayoutSwitch;
    Context context;
    ImageView imageViewBack, imageViewBackBlack;
    private LinearLayout dotsLayout;
    /**
     * Layout resource ids of the pages, in display order; filled by setIntro and read by both the
     * adapter and the continue handler.
     */
    private int[] layouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_intro_screen);
        context = ActivityRewardIntroScreen.this;
        init();
    }

    public void init() {
        relativeLayoutGotToRewardShop = findViewById(R.id.relativeLayoutGotToRewardShop);
        relativeLayoutContinue = findViewById(R.id.relativeLayoutContinue);
        relativeLayoutSwitch = findViewById(R.id.relativeLayoutSwitch);
        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.layoutDots);
        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBackBlack = findViewById(R.id.imageViewBackBlack);

        changeStatusBarColor();

        setIntro();

        // Only the light back arrow is shown on this screen; the dark variant and the switch area
        // stay hidden.
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBackBlack.setVisibility(View.GONE);
        relativeLayoutSwitch.setVisibility(View.GONE);

        imageViewBack.setOnClickListener(view -> finish());

        // The reward shop button is the visible action, and the continue button starts hidden.
        relativeLayoutContinue.setVisibility(View.GONE);
        relativeLayoutGotToRewardShop.setVisibility(View.VISIBLE);

        relativeLayoutContinue.setOnClickListener(view -> {
            // getItem returns the index after the current page. With the single layout, page 0
            // gives 1, which is not below layouts.length of 1, so the tap closes the screen
            // instead of paging.
            int current = getItem();
            if (current < layouts.length) {
                // move to next screen
                viewPager.setCurrentItem(current);

            } else { // Last page of the slider after that it will close the page
                finish();
            }
        });

        // Closes this screen and returns to the activity that started it, such as the point
        // summary or the reward shop list.
        relativeLayoutGotToRewardShop.setOnClickListener(view -> {
            finish();
        });

        // Attached last, after setIntro has filled layouts, because the adapter reads that array
        // for its count and its pages.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
    }

    public void setIntro() {
        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.intro_slider_one};
    }

    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Adds the flag that lets the window draw the system bar backgrounds itself; no bar color is
     * set here.
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            relativeLayoutContinue.setVisibility(View.GONE);
            relativeLayoutGotToRewardShop.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates the page layout without attaching it, adds it to the container itself, and
            // returns the view as the page key, which isViewFromObject compares by identity.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Receives the same view that instantiateItem returned for this position and takes it
            // out of the container.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Returns the index of the slide after the current one
     */
    private int getItem() {
        // No upper bound is applied here; the caller compares the result with layouts.length.
        return viewPager.getCurrentItem() + 1;
    }
}
