/*
 * Robolectric tests for the home tab, the bottom navigation, the event list and event detail
 * screens, favourites, dine-in menus, category pickers, the booking coupon and the ticket steps.
 * They run against the HTTP backend that AppTestBase starts per test. Screens are built with
 * start(), and their lists are forced through a phone-sized layout so rows exist. Started
 * activities are read back through opened(), which drains the application's queue of started
 * Intents. Some tests reach into FragmentHomePage's static flags, fields and main-looper messages
 * by reflection to watch its loading and auto-scroll.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.mivorix.quarryapp.activity.ActivityAllCategory;
import com.mivorix.quarryapp.activity.ActivityDineIn;
import com.mivorix.quarryapp.activity.ActivityMenuList;
import com.mivorix.quarryapp.activity.ActivityPostPreView;
import com.mivorix.quarryapp.activity.ActivitySelectAttendees;
import com.mivorix.quarryapp.activity.ActivitySelectTickets;
import com.mivorix.quarryapp.activity.ActivityTermsPage;
import com.mivorix.quarryapp.activity.ActivityTicketsCheckout;
import com.mivorix.quarryapp.activity.ActivityWebViewPdf;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventDetail;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityEventList;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivitySelectEventCategory;
import com.mivorix.quarryapp.activity.EventsBookingScreens.AddCouponActivity;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityCompletePayment;
import com.mivorix.quarryapp.activity.UserSection.ActivityFavEventList;
import com.mivorix.quarryapp.datas.SingleToneClass;
import com.mivorix.quarryapp.fragment.FragmentAccountSetting;
import com.mivorix.quarryapp.fragment.FragmentEventList;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.fragment.FragmentRewards;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** Home tab, bottom navigation, events, dine-in, categories, booking coupon, tickets. */
public class HomeEventsTest extends AppTestBase {

    /**
     * setup() runs create, start and resume with the given Intent, so extras such as eventId are
     * present on the first onCreate.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The default Intent carries no extras.
     */
    private <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    /** Lays the window out on a phone-sized screen, so lists and pagers make their rows. */
    private static void layout(Activity a) {
        // Idling first lets pending adapter and fragment work run, so the layout pass sees the
        // current data.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // Exact 1080 x 1920 specs give lists and pagers a fixed size, and RecyclerView creates
        // holders only for rows that fit in that window.
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * A fresh layout on every call is needed because findViewHolderForAdapterPosition returns null
     * for positions not yet laid out, and the .itemView dereference would then throw.
     */
    private static View row(Activity a, RecyclerView list, int i) {
        layout(a);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private void waitForRows(RecyclerView list, int count) {
        // The adapter count is polled because rows arrive from network callbacks posted to the
        // main looper.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
    }

    /** Waits until the app starts an activity the test matches, skipping others started meanwhile. */
    private Intent opened(String what, Predicate<Intent> match) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        Intent[] hit = new Intent[1];
        waitFor(what, () -> {
            // Intents are taken from the application shadow, so activities started by any screen
            // or dialog count. Non-matching Intents are consumed and dropped until one matches,
            // unlike AppTestBase.waitForNext, which waits on the head of the queue. The loop stops
            // once hit is set, so later Intents stay queued.
            for (Intent i; hit[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (match.test(i)) hit[0] = i;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    private Intent opened(Class<?> screen) {
        // The component null check skips implicit Intents such as ACTION_VIEW or the chooser,
        // which have no class name.
        return opened(screen.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    /**
     * One pass over the home tab: the permission prompt, the membership card, the upcoming events,
     * the category tiles, the banners, the popup and the update check.
     */
    @Test
    public void homeTabShowsTheMembersHomeAndOpensItsLinks() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        // scrollView becomes VISIBLE once the home data has loaded, and the later assertions read
        // only loaded views.
        waitFor("home loaded", () -> home.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // Dexter asks for the notification permission; a denial gets a toast
        Activity ask = start(DexterActivity.class, opened(DexterActivity.class));
        PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The result is delivered by hand with PERMISSION_DENIED to take the denial branch and its
        // toast.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("Please enable notification permission");
        // membership card; an active member has no pay/renew bar
        assertEquals("Prime", text(home, R.id.textViewMemberShipTypeTitle));
        assertEquals("NO. QM100001", text(home, R.id.textViewMemberShipId));
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutBottomNotification).getVisibility());
        // upcoming events: the stand-in's future ones
        RecyclerView events = home.findViewById(R.id.recyclerViewUpComingEvents);
        // The backend returns only its future events for this list, which gives 3 here.
        assertEquals(3, events.getAdapter().getItemCount());
        assertEquals("Jazz Night", text(row(home, events, 0), R.id.textViewEventName));
        // CTA tiles
        RecyclerView tiles = home.findViewById(R.id.recyclerViewCategory);
        assertEquals("Dine In", text(row(home, tiles, 0), R.id.textViewCategoryType));
        // Tile 0 opens dine-in and tile 1 opens the event list; opened() consumes each Intent so
        // the next lookup starts clean.
        row(home, tiles, 0).performClick();
        opened(ActivityDineIn.class);
        row(home, tiles, 1).performClick();
        opened(ActivityEventList.class);
        // banners
        ViewPager slider = home.findViewById(R.id.slider);
        assertEquals(2, slider.getAdapter().getCount());
        // banner() finds a page by its title text, so the test does not depend on the order in
        // which the pager keeps its child views.
        banner(slider, "Jazz Night").performClick();
        assertEquals("1", opened(ActivityEventDetail.class).getStringExtra("eventId"));
        banner(slider, "Visit our site").performClick();
        // The link banner starts an implicit ACTION_VIEW, matched by action and checked by its
        // data string.
        assertEquals("https://www.example.com/quarry", opened("browser", i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
        // the popup opens its event
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.imageViewPopUp).performClick();
        assertEquals("2", opened(ActivityEventDetail.class).getStringExtra("eventId"));
        assertFalse(popup.isShowing());
        // the Play update check ran and, with no Play Store here, found no update: no update dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.relativeLayoutUpdateNow));
        }
        // The PlayCore log entry with onError(-9) shows that the update check ran and ended with
        // an error instead of offering an update.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("AppUpdateService : onError(-9)")));
    }

    /**
     * Scans only the pager's current child views, which are the pages the pager has created. A
     * title with no page fails the test with an AssertionError.
     */
    private static View banner(ViewGroup slider, String title) {
        for (int i = 0; i < slider.getChildCount(); i++) {
            View page = slider.getChildAt(i);
            if (title.equals(text(page, R.id.textViewEventText))) {
                return page.findViewById(R.id.imageSlider);
            }
        }
        throw new AssertionError("no banner " + title);
    }

    /**
     * Same pending-payment flow as in the account tab test, but here it starts from the home
     * page's bar.
     */
    @Test
    public void unpaidMemberIsOfferedPaymentFromHome() throws Exception {
        signIn();
        unpaidMember();
        HomeActivity home = start(HomeActivity.class);
        waitFor("home loaded", () -> home.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutBottomNotification).getVisibility());
        assertEquals("Your membership payment is pending. Pay now to activate it.", text(home, R.id.textViewMessage));
        click(home, R.id.relativeLayoutBottomNotification);
        Intent pay = opened(ActivityCompletePayment.class);
        assertEquals("1", pay.getStringExtra("paymentType"));
        assertEquals("2", pay.getStringExtra("memberShipPackageId"));
        assertEquals("Prime", pay.getStringExtra("packageName"));
    }

    /**
     * Two paths times two statuses make four HomeActivity starts. A 500 and a 204 with no body
     * must each end the load and hide the spinner.
     */
    @Test
    public void homeClosesItsSpinnerWhenALoadFails() throws Exception {
        signIn();
        // These are static fields, so they keep their values across the HomeActivity instances
        // built in the loop and are set explicitly.
        FragmentHomePage.isFirstTime = true;
        for (String path : new String[]{"maintenance", "common/home"}) {
            for (int status : new int[]{500, 204}) {
                // isLoading is set back to true before each start, so the following wait sees this
                // start's reset and not the previous one's.
                FragmentHomePage.isLoading = true;
                backend.failNext(path, status);
                HomeActivity home = start(HomeActivity.class);
                waitFor(path + " " + status + " answered", () -> !FragmentHomePage.isLoading);
                // waitIdle then checks the DelayedProgressDialog fragment is gone as well, since
                // the flag alone does not prove the dialog was dismissed.
                waitIdle(home);
            }
        }
    }

    /**
     * The auto-scroll of upcoming events must still start when the events arrive after its timer
     * is already running.
     */
    @Test
    public void upcomingEventsScrollWhenTheyLoadLate() throws Exception {
        signIn();
        HomeActivity home;
        List<Integer> scrolled = new ArrayList<>();
        // the stand-in answers nothing while the test holds it: five 2 s steps pass before the events arrive
        synchronized (backend) {
            home = start(HomeActivity.class);
            // The fragment's recyclerViewUpComingEvents field is swapped for a RecyclerView that
            // records smoothScrollToPosition calls instead of scrolling, so the loop's work can be
            // seen without a real layout.
            ReflectionHelpers.setField(shown(home), "recyclerViewUpComingEvents", new RecyclerView(home) {
                @Override
                public void smoothScrollToPosition(int position) {
                    scrolled.add(position);
                }
            });
            // Ten seconds of looper time pass while the backend cannot answer, so the loop runs
            // with no events loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        waitFor("home loaded", () -> home.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // After loading, six more seconds cover three 2 s steps, enough for at least one recorded
        // scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(scrolled.isEmpty());
    }

    /** The home page's runnables waiting on the main looper (its upcoming-events scroll loop). */
    private static int homeLoops() {
        // Walks the main MessageQueue's singly linked list through the private mMessages and next
        // fields. A message counts when its callback's class is nested in FragmentHomePage, which
        // is how that page's posted runnables are recognised.
        int loops = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == FragmentHomePage.class) loops++;
        }
        return loops;
    }

    private Fragment shown(HomeActivity home) {
        // frame_container hosts the current tab's fragment, so this returns what the bottom
        // navigation shows.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void tab(HomeActivity home, int item) {
        // The menu item view is found by the item's id and clicked like a user tap, then the
        // assertion confirms the navigation selected it.
        BottomNavigationView nav = home.findViewById(R.id.navigation);
        nav.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, nav.getSelectedItemId());
    }

    /**
     * Visits every tab in turn, checks the fragment each tab shows, and checks that the home
     * page's scroll loop stops and restarts.
     */
    @Test
    public void bottomNavigationSwapsTheTabs() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        waitFor("home loaded", () -> home.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        tab(home, R.id.searchMenu);
        assertTrue(shown(home) instanceof FragmentEventList);
        // Leaving the home tab leaves none of FragmentHomePage's runnables queued, so its scroll
        // loop does not keep running in the background.
        assertEquals(0, homeLoops());
        RecyclerView events = home.findViewById(R.id.recyclerViewEventList);
        waitForRows(events, 4);
        // Event 0 is already a favourite of the signed-in member, and its heart becomes selected
        // once that data has arrived.
        waitFor("favourite marked", () -> row(home, events, 0).findViewById(R.id.imageViewLike).isSelected());
        // the list and grid buttons
        click(home, R.id.imageViewList);
        // The list layout shows date and time, and the grid layout shows the date only.
        assertEquals("2030-06-20 20:00", text(row(home, events, 0), R.id.textViewDateTime));
        click(home, R.id.imageViewGrid);
        assertEquals("2030-06-20", text(row(home, events, 0), R.id.textViewDateTime));
        // a heart tapped just before leaving the tab
        row(home, events, 1).findViewById(R.id.imageViewLike).performClick();
        tab(home, R.id.eventMenu);
        assertTrue(shown(home) instanceof FragmentRewards);
        waitFor("points", () -> "1200".equals(text(home, R.id.textViewPoints)));
        waitFor("Family Day added", () -> backend.member(MEMBER).favourites.contains("2"));
        tab(home, R.id.settingMenu);
        assertTrue(shown(home) instanceof FragmentAccountSetting);
        waitFor("account", () -> "Sara Haddad".equals(text(home, R.id.textViewMemberShipTypeTitle)));
        tab(home, R.id.home);
        assertTrue(shown(home) instanceof FragmentHomePage);
        // Returning to home queues exactly one of its runnables, so the loop restarts once and not
        // twice.
        assertEquals(1, homeLoops());
        waitFor("home card", () -> "Prime".equals(text(home, R.id.textViewMemberShipTypeTitle)));
        // after registration the rewards tab opens
        HomeActivity registered = start(HomeActivity.class, new Intent(context, HomeActivity.class).putExtra("isFromRegister", true));
        assertTrue(shown(registered) instanceof FragmentRewards);
        assertEquals(R.id.eventMenu, ((BottomNavigationView) registered.findViewById(R.id.navigation)).getSelectedItemId());
    }

    /**
     * The grid is the default: its rows have no share view, while list rows do.
     */
    @Test
    public void eventListSwitchesBetweenGridAndListAndOpensAnEvent() throws Exception {
        signIn();
        ActivityEventList screen = start(ActivityEventList.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewEventList);
        waitForRows(list, 4);
        assertEquals("2030-06-20", text(row(screen, list, 0), R.id.textViewDateTime));
        assertNull(row(screen, list, 0).findViewById(R.id.imageViewShare));
        click(screen, R.id.imageViewList);
        assertEquals("2030-06-20 20:00", text(row(screen, list, 0), R.id.textViewDateTime));
        assertTrue(row(screen, list, 0).findViewById(R.id.imageViewShare) != null);
        click(screen, R.id.imageViewGrid);
        assertEquals("2030-06-20", text(row(screen, list, 0), R.id.textViewDateTime));
        // Row position 2 holds the event with id "3"; the detail screen gets the id as the eventId
        // extra.
        row(screen, list, 2).performClick();
        assertEquals("3", opened(ActivityEventDetail.class).getStringExtra("eventId"));
    }

    /**
     * The backend starts with favourites ["1"]. Adds and removes from the list, the detail heart
     * and the favourites screen must leave its list as asserted after each step.
     */
    @Test
    public void heartsAddAndRemoveFavourites() throws Exception {
        signIn();
        ActivityEventList screen = start(ActivityEventList.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewEventList);
        waitForRows(list, 4);
        waitFor("favourites", () -> row(screen, list, 0).findViewById(R.id.imageViewLike).isSelected());
        assertFalse(row(screen, list, 1).findViewById(R.id.imageViewLike).isSelected());
        row(screen, list, 1).findViewById(R.id.imageViewLike).performClick();
        waitForToast("Added to favourites");
        waitFor("Family Day marked", () -> row(screen, list, 1).findViewById(R.id.imageViewLike).isSelected());
        // The list keeps insertion order: "1" was there, so adding "2" gives ["1", "2"].
        assertEquals(Arrays.asList("1", "2"), backend.member(MEMBER).favourites);
        row(screen, list, 1).findViewById(R.id.imageViewLike).performClick();
        waitForToast("Removed from favourites");
        waitFor("Family Day unmarked", () -> !row(screen, list, 1).findViewById(R.id.imageViewLike).isSelected());
        assertEquals(Collections.singletonList("1"), backend.member(MEMBER).favourites);
        // the heart on the detail
        ActivityEventDetail detail = start(ActivityEventDetail.class, new Intent(context, ActivityEventDetail.class).putExtra("eventId", "3"));
        View heart = detail.findViewById(R.id.imageViewWishList);
        waitFor("detail", () -> "Rock Evening".equals(text(detail, R.id.textViewEventName)));
        assertFalse(heart.isSelected());
        heart.performClick();
        waitFor("Rock Evening marked", heart::isSelected);
        assertEquals(Arrays.asList("1", "3"), backend.member(MEMBER).favourites);
        // the favourites screen lists what was added; its heart removes
        ActivityFavEventList favourites = start(ActivityFavEventList.class);
        RecyclerView favs = favourites.findViewById(R.id.recyclerViewEventList);
        // Favourites are now ["1", "3"], so the screen shows two rows with the event with id "3"
        // in position 1.
        waitForRows(favs, 2);
        assertEquals("Rock Evening", text(row(favourites, favs, 1), R.id.textViewEventName));
        // Removing row 0's heart drops "1" from the backend and the row from the adapter, leaving
        // ["3"].
        row(favourites, favs, 0).findViewById(R.id.imageViewLike).performClick();
        waitForRows(favs, 1);
        assertEquals(Collections.singletonList("3"), backend.member(MEMBER).favourites);
        // The detail heart is still on screen and still selected, so tapping it removes "3" and
        // empties the list.
        heart.performClick();
        waitFor("Rock Evening unmarked", () -> !heart.isSelected());
        assertTrue(backend.member(MEMBER).favourites.isEmpty());
    }

    /**
     * Event 4 has no images, so the image pager block ll is GONE. Event 2, checked at the end, has
     * two images and shows it.
     */
    @Test
    public void eventDetailShowsTheEventAndSharesAndReserves() throws Exception {
        signIn();
        ActivityEventDetail detail = start(ActivityEventDetail.class, new Intent(context, ActivityEventDetail.class).putExtra("eventId", "4"));
        waitFor("detail", () -> "Spring Fair".equals(text(detail, R.id.textViewEventName)));
        assertEquals("2020-03-01", text(detail, R.id.textViewDate));
        assertEquals("09:00", text(detail, R.id.textViewClock));
        assertEquals(View.GONE, detail.findViewById(R.id.ll).getVisibility());
        // a long description is cut with read more, and opens and closes on a tap
        TextView about = detail.findViewById(R.id.textViewAboutEventDesc);
        String more = about.getText().toString();
        // The cut description starts with its first words and ends with the "...Read More" marker;
        // the message argument shows the actual text on failure.
        assertTrue(more, more.startsWith("Last year's fair") && more.endsWith("...Read More"));
        about.performClick();
        // One tap expands to the full text ending " Read Less", and a second tap returns exactly
        // the cut text.
        assertTrue(about.getText().toString().contains("over the lake.") && about.getText().toString().endsWith(" Read Less"));
        about.performClick();
        assertEquals(more, about.getText().toString());
        click(detail, R.id.imageViewShare);
        // Sharing starts an ACTION_CHOOSER whose wrapped EXTRA_INTENT carries the share text.
        Intent share = opened("share", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download The Quarry app"));
        click(detail, R.id.textViewReserveNow);
        // Reserve starts an implicit ACTION_VIEW, and only its target host is checked.
        Intent reserve = opened("WhatsApp", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("api.whatsapp.com", reserve.getData().getHost());
        // an event with images shows them in the pager
        ActivityEventDetail family = start(ActivityEventDetail.class, new Intent(context, ActivityEventDetail.class).putExtra("eventId", "2"));
        waitFor("images", () -> family.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewPager) family.findViewById(R.id.slider)).getAdapter().getCount());
    }

    /**
     * Covers both venue types: one opens its PDF menu directly, the other opens a paged menu list.
     */
    @Test
    public void dineInOpensVenuesAndPagesThroughAMenu() throws Exception {
        signIn();
        ActivityDineIn dineIn = start(ActivityDineIn.class);
        RecyclerView venues = dineIn.findViewById(R.id.recyclerViewEventList);
        waitForRows(venues, 3);
        // Venue 0 has a single PDF, so tapping it goes straight to the viewer with the file's full
        // URL and the venue name.
        row(dineIn, venues, 0).performClick();
        Intent pdf = opened(ActivityWebViewPdf.class);
        assertEquals(backend.baseUrl() + "files/grill-menu.pdf", pdf.getStringExtra("pdfLink"));
        assertEquals("Stone Grill", pdf.getStringExtra("title"));
        row(dineIn, venues, 1).performClick();
        Intent venue = opened(ActivityMenuList.class);
        assertEquals("2", venue.getStringExtra("dineInId"));
        ActivityMenuList menu = start(ActivityMenuList.class, venue);
        RecyclerView items = menu.findViewById(R.id.recyclerViewEventList);
        // The menu list holds 12 items served in pages of 10. Scrolling to position 9 and laying
        // out reaches the end and loads the remaining 2.
        waitForRows(items, 10);
        items.scrollToPosition(9);
        layout(menu);
        waitForRows(items, 12);
        assertEquals("Teas", text(row(menu, items, 11), R.id.textViewEventName));
        row(menu, items, 3).performClick();
        Intent breakfast = opened(ActivityWebViewPdf.class);
        assertEquals(backend.baseUrl() + "files/breakfast.pdf", breakfast.getStringExtra("pdfLink"));
        WebView web = start(ActivityWebViewPdf.class, breakfast).findViewById(R.id.webViewNew);
        // The viewer's loaded URL must end with the escaped breakfast PDF address as its url
        // parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("url=" + Uri.encode(backend.baseUrl() + "files/breakfast.pdf")));
    }

    /**
     * Subcategory pickers return the choice as a result Intent with resultCode 500; the category
     * list returns it with RESULT_OK.
     */
    @Test
    public void categoryPickersReturnTheChoice() throws Exception {
        signIn();
        ActivitySelectEventCategory pick = start(ActivitySelectEventCategory.class);
        RecyclerView subs = pick.findViewById(R.id.recyclerViewSubCategories);
        waitForRows(subs, 3);
        RecyclerView strip = pick.findViewById(R.id.recyclerViewCategories);
        // The category strip stays hidden until text is typed into the search field.
        assertEquals(View.GONE, strip.getVisibility());
        type(pick, R.id.editTextSearch, "Fam");
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Tapping strip entry 1 narrows the subcategories to that category's two entries.
        row(pick, strip, 1).performClick();
        waitForRows(subs, 2);
        assertEquals("Kids", text(row(pick, subs, 1), R.id.textViewTitle));
        row(pick, subs, 1).performClick();
        assertEquals(500, shadowOf(pick).getResultCode());
        assertEquals("21", shadowOf(pick).getResultIntent().getStringExtra("categoryId"));
        assertEquals("Kids", shadowOf(pick).getResultIntent().getStringExtra("categoryName"));
        assertTrue(pick.isFinishing());
        // "All Music" stands for its parent
        ActivitySelectEventCategory again = start(ActivitySelectEventCategory.class);
        RecyclerView music = again.findViewById(R.id.recyclerViewSubCategories);
        waitForRows(music, 3);
        // Row 0 is the "All" entry for Music: it returns the parent's id "1" and name rather than
        // a subcategory.
        row(again, music, 0).performClick();
        assertEquals("1", shadowOf(again).getResultIntent().getStringExtra("categoryId"));
        assertEquals("Music", shadowOf(again).getResultIntent().getStringExtra("categoryName"));
        // ActivityAllCategory gets AdapterPostCategory's tap through sendData
        ActivityAllCategory all = start(ActivityAllCategory.class);
        RecyclerView categories = all.findViewById(R.id.recyclerViewCategories);
        waitForRows(categories, 2);
        row(all, categories, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        assertEquals("2", shadowOf(all).getResultIntent().getStringExtra("categoryId"));
        assertEquals("Family", shadowOf(all).getResultIntent().getStringExtra("categoryName"));
        assertTrue(all.isFinishing());
    }

    /**
     * The coupon code is checked by the backend. Only an accepted code sets the shared
     * SingleToneClass state and closes the screen.
     */
    @Test
    public void bookingCouponKeepsAKnownCodeAndRefusesOthers() throws Exception {
        signIn();
        AddCouponActivity coupon = start(AddCouponActivity.class);
        // An empty field is refused locally with a toast, without a request.
        click(coupon, R.id.submit);
        waitForToast("Please add a coupon code");
        type(coupon, R.id.text, "NOPE");
        click(coupon, R.id.submit);
        // The refusal dialog appears only after the network answer, so the wait checks that it is
        // showing and that its ok button exists.
        waitFor("coupon dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        // A refused code leaves the singleton's coupon flag false.
        assertFalse(SingleToneClass.instance.isCouponApplied());
        refused.findViewById(R.id.ok).performClick();
        assertFalse(refused.isShowing());
        assertFalse(coupon.isFinishing());
        type(coupon, R.id.text, "QUARRY10");
        click(coupon, R.id.submit);
        // The screen finishes after a successful apply, and the singleton then holds the accepted
        // code and its discount.
        waitFor("screen closed", coupon::isFinishing);
        assertTrue(SingleToneClass.instance.isCouponApplied());
        assertEquals("QUARRY10", SingleToneClass.instance.getApplyCouponResponse().getData().getCoupon());
        assertEquals("10%", SingleToneClass.instance.getApplyCouponResponse().getData().getDiscount());
    }

    /**
     * No sign-in is needed: these screens are checked with their local data and the Intents they
     * start.
     */
    @Test
    public void ticketScreensStepThroughToCheckout() {
        ActivitySelectTickets tickets = start(ActivitySelectTickets.class);
        RecyclerView offers = tickets.findViewById(R.id.recyclerViewTickets);
        assertEquals(3, offers.getAdapter().getItemCount());
        // Prices are shown with three decimal places.
        assertEquals("150.000", text(row(tickets, offers, 0), R.id.textViewPrice));
        click(tickets, R.id.relativeLayoutNext);
        ActivitySelectAttendees attendees = start(ActivitySelectAttendees.class, opened(ActivitySelectAttendees.class));
        View first = row(attendees, attendees.findViewById(R.id.recyclerViewAttendees), 0);
        // Plus, plus, minus from 0 leaves 1: 0 + 1 + 1 - 1.
        for (int id : new int[]{R.id.imageViewPlus, R.id.imageViewPlus, R.id.imageViewMinus}) {
            first.findViewById(id).performClick();
        }
        assertEquals("1", text(first, R.id.textViewQty));
        // Two minus taps from 1 end at 0, not -1: the count stops at zero.
        first.findViewById(R.id.imageViewMinus).performClick();
        first.findViewById(R.id.imageViewMinus).performClick();
        assertEquals("0", text(first, R.id.textViewQty));
        click(attendees, R.id.relativeLayoutNext);
        ActivityTicketsCheckout checkout = start(ActivityTicketsCheckout.class, opened(ActivityTicketsCheckout.class));
        // The terms link on the checkout opens the terms list screen.
        click(checkout, R.id.textViewTermsAndCondition);
        opened(ActivityTermsPage.class);
        // the post preview's confirmation popup
        ActivityPostPreView preview = start(ActivityPostPreView.class);
        // The confirmation popup starts GONE, the cancel button shows it, and its own cancel hides
        // it again.
        View popup = preview.findViewById(R.id.relativeConfirmationPopup);
        assertEquals(View.GONE, popup.getVisibility());
        click(preview, R.id.relativeLayoutButtonCancel);
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(preview, R.id.relativeLayoutCancel);
        assertEquals(View.GONE, popup.getVisibility());
    }
}
