/*
 * Exercises the reward screens under Robolectric after signIn, with the backend stub holding the
 * member's points and vouchers. Lists and details are loaded from "account/rewards".
 * backend.failNext and answerNext replace the next answer for a path, so a test can force an
 * error, a 204 with no body, or odd JSON such as comma-formatted numbers or an empty image, then
 * reload by pausing and resuming. A redeem is checked both on screen and in the member record:
 * points fall by the cost and a voucher is added, which the voucher list then shows.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityGiftVouchers;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardDetails;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardIntroScreen;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardPointSummary;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardShopList;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** The reward shop, a reward's detail and redeeming it, vouchers, the points summary. */
public class RewardsTest extends AppTestBase {

    /**
     * The broadcast action the details screen reacts to after a redeem; the test sends it itself.
     */
    private static final String REFRESH = "com.mivorix.quarryapp.REFRESH_REWARD_PAGE";

    /**
     * The details screen gets the reward id and the member's points; the points extra decides
     * whether redeeming is even offered. Reward "2" costs 5000, so 1200 shows the no-points
     * dialog, while 6000 passes that check.
     */
    private static Intent details(String rewardId, int points) {
        return new Intent().setClassName("com.mivorix.quarryapp", ActivityRewardDetails.class.getName())
                .putExtra("rewardId", rewardId).putExtra("points", points);
    }

    /**
     * A list row passes its reward id and the 1200 total that the list shows.
     */
    private void assertOpensDetails(Activity from, String rewardId) {
        Intent next = waitForNext(from, ActivityRewardDetails.class);
        assertEquals(rewardId, next.getStringExtra("rewardId"));
        assertEquals(1200, next.getIntExtra("points", 0));
    }

    @Test
    public void rewardsTabAndShopListShowPointsAndOpenRewards() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.eventMenu);
        // Polls until the rewards tab, opened from eventMenu, has loaded the member's 1200 points.
        waitFor("points", () -> text(home, R.id.textViewPoints).equals("1200"));
        assertEquals("Free Coffee", text(row(home, R.id.recyclerViewRewardList, 0), R.id.textViewTitle));
        assertEquals("5000", text(row(home, R.id.recyclerViewRewardList, 1), R.id.textViewPoints));
        row(home, R.id.recyclerViewRewardList, 0).performClick();
        assertOpensDetails(home, "1");
        click(home, R.id.imageViewInfo);
        waitForNext(home, ActivityRewardIntroScreen.class);

        ActivityRewardShopList shop = Robolectric.buildActivity(ActivityRewardShopList.class).setup().get();
        waitFor("points", () -> text(shop, R.id.textViewPoints).equals("1200"));
        assertEquals("Dinner for Two", text(row(shop, R.id.recyclerViewRewardList, 1), R.id.textViewTitle));
        row(shop, R.id.recyclerViewRewardList, 1).performClick();
        assertOpensDetails(shop, "2");
        click(shop, R.id.imageViewInfo);
        waitForNext(shop, ActivityRewardIntroScreen.class);

        ActivityRewardIntroScreen intro = Robolectric.buildActivity(ActivityRewardIntroScreen.class).setup().get();
        click(intro, R.id.relativeLayoutGotToRewardShop);
        assertTrue(intro.isFinishing());
    }

    /**
     * Counts the entries under "errors" in the Firebase database; a rise shows that a failed load
     * was logged.
     */
    private int errors() {
        return FirebaseDatabase.getInstance().getReference("errors").getChildren().size();
    }

    @Test
    public void rewardListsKeepRewardsOnAnErrorAndShowOddAnswers() throws Exception {
        signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        click(home.get(), R.id.eventMenu);
        ActivityController<ActivityRewardShopList> shop = Robolectric.buildActivity(ActivityRewardShopList.class).setup();
        // The same checks run on the rewards tab in HomeActivity and on the shop list; the
        // controllers let each screen be paused and resumed to reload.
        for (ActivityController<? extends Activity> screen : Arrays.asList(home, shop)) {
            Activity a = screen.get();
            ImageView picture = row(a, R.id.recyclerViewRewardList, 0).findViewById(R.id.imageViewReward);
            // settle() inside the poll lets the image load progress; the picture must be shown
            // first so the later empty-image answer proves that the row clears it.
            waitFor("picture", () -> {
                settle();
                return picture.getDrawable() != null;
            });
            // An error status on reload keeps the rewards shown
            int logged = errors();
            // Only the next rewards call fails; the reload it causes must log an error and keep
            // both rows.
            backend.failNext("account/rewards");
            screen.pause().resume();
            waitFor("error logged", () -> errors() > logged);
            assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerViewRewardList)).getAdapter().getItemCount());
            assertEquals("Dinner for Two", text(row(a, R.id.recyclerViewRewardList, 1), R.id.textViewTitle));

            // A formatted total and cost, and a reward without a picture in the row that showed one
            backend.answerNext("account/rewards", "{\"success\":1,\"error\":[],\"data\":{\"rewards\":[{\"id\":\"1\","
                    + "\"title\":\"Free Coffee\",\"image\":\"\",\"points_cost\":\"1,000\"}],\"total_points\":\"1,200\"}}");
            screen.pause().resume();
            // The total is shown as sent, "1,200", and not parsed as a number.
            waitFor("odd total", () -> text(a, R.id.textViewPoints).equals("1,200"));
            View first = row(a, R.id.recyclerViewRewardList, 0);
            assertEquals("1,000", text(first, R.id.textViewPoints));
            settle();
            assertNull(((ImageView) first.findViewById(R.id.imageViewReward)).getDrawable());
            // With no image to load, the row hides its avi loader too.
            assertEquals(View.GONE, first.findViewById(R.id.avi).getVisibility());
        }
    }

    @Test
    public void redeemConfirmedTakesPointsAndGivesVoucherThenBroadcastReloads() throws Exception {
        signIn();
        // The member has 1200 points and Free Coffee costs 500, so the redeem goes through.
        ActivityRewardDetails reward = Robolectric.buildActivity(ActivityRewardDetails.class, details("1", 1200)).setup().get();
        waitFor("reward", () -> text(reward, R.id.textViewTitleReward).equals("Free Coffee"));
        assertEquals("500", text(reward, R.id.textViewPoints));
        click(reward, R.id.relativeLayoutRedeem);
        // Redeeming opens a confirm dialog; only its Yes button sends the redeem.
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutYes).performClick();
        waitFor("success", () -> reward.findViewById(R.id.relativeLayoutSuccess).getVisibility() == View.VISIBLE);
        // 1200 - 500 = 700 left, and the voucher carries the reward's item code.
        assertEquals(700, backend.member(MEMBER).points);
        assertEquals("RW-COFFEE", backend.member(MEMBER).vouchers.get(0).get("item_code"));

        context.sendBroadcast(new Intent(REFRESH));
        // Idling the main looper runs the receiver, which shows the success popup.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Voucher redeemed successfully", text(popup.getWindow().getDecorView(), R.id.textViewContinue));
        popup.findViewById(R.id.relativeLayoutGotIt).performClick();
        // Dismissing the popup reloads the details, and the main layout shows again.
        waitFor("reloaded", () -> reward.findViewById(R.id.relativeLayoutReviewDetailMain).getVisibility() == View.VISIBLE);

        click(reward, R.id.textViewGoToHomePage);
        // The home-page link leads to the voucher list.
        waitForNext(reward, ActivityGiftVouchers.class);
    }

    @Test
    public void tooFewPointsShowsNoPointsDialog() throws Exception {
        signIn();
        String noPoints = "You do not have enough points to redeem this reward.";
        ActivityRewardDetails reward = Robolectric.buildActivity(ActivityRewardDetails.class, details("2", 1200)).setup().get();
        waitFor("reward", () -> text(reward, R.id.textViewPoints).equals("5000"));
        click(reward, R.id.relativeLayoutRedeem);
        // 1200 is below the 5000 cost, so the no-points dialog shows at once and no confirm dialog
        // is opened.
        assertEquals(noPoints, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewContinue));

        // The shown total was stale: the server refuses and the same dialog follows
        ActivityRewardDetails stale = Robolectric.buildActivity(ActivityRewardDetails.class, details("2", 6000)).setup().get();
        waitFor("reward", () -> text(stale, R.id.textViewPoints).equals("5000"));
        click(stale, R.id.relativeLayoutRedeem);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutYes).performClick();
        waitFor("no-points dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewContinue) != null);
        assertEquals(noPoints, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewContinue));
        assertEquals(1200, backend.member(MEMBER).points);
        assertTrue(backend.member(MEMBER).vouchers.isEmpty());
    }

    @Test
    public void rewardDetailAndRedeemSurviveAnswersWithoutBodyOrPlainCost() throws Exception {
        signIn();
        // The details, then a redeem, answered with success but no body
        backend.failNext("account/rewards", 204);
        Robolectric.buildActivity(ActivityRewardDetails.class, details("1", 1200)).setup();
        waitForToast("Something went wrong");

        // Clears the earlier toast so the next waitForToast can only match the redeem's failure.
        ShadowToast.reset();
        ActivityRewardDetails reward = Robolectric.buildActivity(ActivityRewardDetails.class, details("1", 1200)).setup().get();
        waitFor("reward", () -> text(reward, R.id.textViewTitleReward).equals("Free Coffee"));
        backend.failNext("account/redeem", 204);
        click(reward, R.id.relativeLayoutRedeem);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutYes).performClick();
        waitForToast("Something went wrong");
        // A bodiless redeem answer does not show the success panel.
        assertEquals(View.GONE, reward.findViewById(R.id.relativeLayoutSuccess).getVisibility());

        // A formatted cost, and a reward without a picture
        backend.answerNext("account/rewards", "{\"success\":1,\"error\":[],\"data\":{\"reward\":{\"image\":\"\","
                + "\"title\":\"Free Coffee\",\"description\":\"<p>One coffee.</p>\",\"points_cost\":\"1,000\"}}}");
        ActivityRewardDetails odd = Robolectric.buildActivity(ActivityRewardDetails.class, details("1", 1200)).setup().get();
        waitFor("reward", () -> text(odd, R.id.textViewPoints).equals("1,000"));
        assertEquals(View.GONE, odd.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void vouchersListTheOneJustRedeemed() throws Exception {
        signIn();
        // The holder is handed to the new authorized client and then given the service built from
        // it; redeemReward is called directly to create a voucher without the details screen.
        MyServiceHolder holder = new MyServiceHolder();
        holder.set(ApiClient.getNewAuthorizedClient(context, prefs.getAccessToken(), holder).create(ApiInterface.class));
        holder.get().redeemReward("1").execute();
        Map<String, String> voucher = backend.member(MEMBER).vouchers.get(0);

        ActivityGiftVouchers vouchers = Robolectric.buildActivity(ActivityGiftVouchers.class).setup().get();
        View first = row(vouchers, R.id.recyclerViewGiftVouchers, 0);
        // The row's title is the voucher code the backend generated, the description is the
        // reward's title, and the item code gets an "Item code: " prefix.
        assertEquals(voucher.get("voucher_code"), text(first, R.id.textViewTitle));
        assertEquals("Free Coffee", text(first, R.id.textViewDesc));
        assertEquals("Item code: RW-COFFEE", text(first, R.id.textViewItemCode));
    }

    @Test
    public void pointsSummaryShowsTotalAndRows() throws Exception {
        signIn();
        ActivityRewardPointSummary summary = Robolectric.buildActivity(ActivityRewardPointSummary.class).setup().get();
        // The summary shows the 1200 total and two history rows, the welcome bonus of 1000 first.
        waitFor("total", () -> text(summary, R.id.textViewPoints).equals("1200"));
        assertEquals(2, ((RecyclerView) summary.findViewById(R.id.recyclerViewSummaryList)).getAdapter().getItemCount());
        View first = row(summary, R.id.recyclerViewSummaryList, 0);
        assertEquals("Welcome bonus", text(first, R.id.textViewTransactionTitle));
        assertEquals("1000", text(first, R.id.textViewTransactionPoints));
        assertEquals("Jazz Night booking", text(row(summary, R.id.recyclerViewSummaryList, 1), R.id.textViewTransactionTitle));
    }
}
