/*
 * Hosts the main tabs in frame_container under a bottom navigation bar. onCreate adds the first
 * fragment: rewards when arriving from registration, home otherwise. It also finishes any splash
 * activity still alive. Tab selections replace the container through moveToNext, which clears the
 * back stack first. Static flags on FragmentHomePage, isLoading and isFirstTime, are set here to
 * tell the next home page how to start. Back presses go to the current fragment first when it
 * implements IOnBackPressed.
 */
package com.mivorix.quarryapp.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.fragment.FragmentAccountSetting;
import com.mivorix.quarryapp.fragment.FragmentEventList;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.fragment.FragmentRewards;
import com.mivorix.quarryapp.interfaces.IOnBackPressed;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class HomeActivity extends NoInternetActivity {

    /**
     * Static so other classes can reach the bar; it holds the bar of whichever HomeActivity was
     * created last.
     */
    public static BottomNavigationView bottomNavigationView;
    PrefManager prefManager;
    boolean isFromRegister = false;
    /**
     * Records the last chosen tab id; it is only read for logging.
     */
    int selectedIcon = R.id.home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate sets the no-internet layout and its try-again listener. The
        // setContentView call that follows replaces that layout with this screen's own.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefManager = new PrefManager(this);
        if (getIntent().getExtras() != null) {
            isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
        }

        // SplashActivity keeps a static reference to itself; finishing it here removes the splash
        // from the task once the tabs are shown.
        if (SplashActivity.activity != null) {

            SplashActivity.activity.finish();
        }

        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnItemSelectedListener(navigationItemSelectedListener);
        // Coming from registration the rewards tab is shown first, otherwise home.
        if (isFromRegister) {
            // The rewards fragment sits under the eventMenu item id.
            selectedIcon = R.id.eventMenu;

            FragmentRewards fragmentRewards = new FragmentRewards();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.frame_container, fragmentRewards, Utils.getTagForFragment(fragmentRewards)).
                    commit();
        } else {
            selectedIcon = R.id.home;

            FragmentHomePage fragmentHomePage = new FragmentHomePage();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.frame_container, fragmentHomePage, Utils.getTagForFragment(fragmentHomePage)).
                    commit();
        }
        
    }

    NavigationBarView.OnItemSelectedListener navigationItemSelectedListener = item -> {
        Log.e("selectedIcon", ": " + selectedIcon +"::::" + item.getItemId());
        switch (item.getItemId()) {
            case R.id.home:
                Log.e("FragmentHomePage.isLoading", ": " + FragmentHomePage.isLoading);
                // Home is rebuilt when another tab is shown or isLoading is set (the other tabs
                // and onBackPressed set it; a home load ending off screen clears it). Reselecting
                // Home while it is shown does nothing.
                if (FragmentHomePage.isLoading
                        || !(getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentHomePage)) {
                    FragmentHomePage.isLoading = false;
                    FragmentHomePage.isFirstTime = true;
                    selectedIcon = R.id.home;
                    moveToNext(new FragmentHomePage());
                }
                return true;
            case R.id.eventMenu:
                // Every non-home tab marks home as needing a reload and not a first start before
                // swapping in its fragment.
                FragmentHomePage.isLoading = true;
                FragmentHomePage.isFirstTime = false;
                selectedIcon = R.id.eventMenu;
                moveToNext(new FragmentRewards());
                return true;
            case R.id.searchMenu:
                FragmentHomePage.isLoading = true;
                FragmentHomePage.isFirstTime = false;
                selectedIcon = R.id.searchMenu;
                moveToNext(new FragmentEventList());
                return true;
            case R.id.settingMenu:
                FragmentHomePage.isLoading = true;
                FragmentHomePage.isFirstTime = false;
                selectedIcon = R.id.settingMenu;
                moveToNext(new FragmentAccountSetting());
                return true;

        }
        return false;
    };

    /**
     * popBackStack is asynchronous, so the loop queues one pop per entry counted at the start.
     * With two entries, two pops are queued and run before the replace when the transaction
     * commits.
     */
    private void moveToNext(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }

        transaction.replace(R.id.frame_container, fragment);
        if (!fragment.equals(new FragmentHomePage())) {
            transaction.addToBackStack(Utils.getTagForFragment(new FragmentHomePage()));
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Both flags are set before delegating, so a home page reached by this back press reloads
        // as a first start. A fragment that returns true from its own onBackPressed consumes the
        // press.
        FragmentHomePage.isLoading = true;
        FragmentHomePage.isFirstTime = true;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Log.e("FRAGMENT", "onBackPressed: " + fragment);

        if (fragment instanceof IOnBackPressed) {
            if (!((IOnBackPressed) fragment).onBackPressed())
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
