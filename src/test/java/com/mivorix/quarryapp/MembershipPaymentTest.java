/*
 * Drives the membership signup steps four and five, the renew/change screen and the in-account
 * payment screen through Robolectric against the base class's backend object. Assertions check
 * views, toasts, started Intents and the backend's members and orders. Robolectric only records
 * started activities, so each test builds the next screen from the Intent that waitForNext returns
 * and passes results back by hand. The static payment choices, prefs and backend are shared across
 * screens. The helpers build on each other: stepFive goes through verifiedMobile and profile, and
 * payByCard must come before gateway, which replays the card page's outcome link and returns its
 * result to the paying screen.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityCardOtp;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ConfirmOrderWeb;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.activity.NoInternetActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityCompletePayment;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepFiveMemberShip;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepFourMemberShip;
import com.mivorix.quarryapp.activity.UserSection.ActivityRenewChangeMembership;
import com.mivorix.quarryapp.activity.UserSection.ActivityViewPackageBenefits;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.Total;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registration steps 4-5, renew/change, paying a membership. */
public class MembershipPaymentTest extends AppTestBase {

    /**
     * Address sent by profile() and used as the key for every backend.member lookup in the
     * registration tests.
     */
    private static final String EMAIL = "lina@example.com";
    /**
     * Exact text both payment screens put in textViewThankYou after a refused card.
     */
    private static final String FAILED = "Your payment failed. Please try again.";

    /**
     * The payment choice lives in static fields that outlive each activity, so a choice made in an
     * earlier test would otherwise carry into this one.
     */
    @Before
    public void resetPaymentChoice() {
        ActivityRegisterStepFiveMemberShip.selectedPayment = 0;
        ActivityCompletePayment.selectedPayment = 0;
    }

    @Test
    public void stepFourListsPackagesShowsBenefitsAndSendsChoice() throws Exception {
        verifiedMobile();
        // MEMBER replaces the profile's address with one the backend already has, which is what
        // makes the continue tap at the end of this block get refused.
        Intent profile = profile().putExtra("email_address", MEMBER);
        ActivityRegisterStepFourMemberShip four = Robolectric.buildActivity(ActivityRegisterStepFourMemberShip.class, profile).setup().get();
        // Packages arrive asynchronously, so the list is read only once a row with "Elite
        // Membership" appears.
        waitFor("packages", () -> rows(four, R.id.recyclerViewMemberShip).contains("Elite Membership"));
        // Row indexes used throughout are 0 for the free package, 1 for Prime and 2 for Elite, as
        // stepFive(0) showing priceFree and the Prime extras below confirm.
        row(four, R.id.recyclerViewMemberShip, 1).performClick();
        row(four, R.id.recyclerViewMemberShip, 1).findViewById(R.id.textViewBenefits).performClick();
        // The benefits tap only records an Intent; building ViewPackageBenefits from that Intent
        // is how the test follows it.
        ActivityViewPackageBenefits benefits = Robolectric.buildActivity(ActivityViewPackageBenefits.class,
                waitForNext(four, ActivityViewPackageBenefits.class)).setup().get();
        assertTrue(text(benefits, R.id.textViewBenefits).contains("Priority booking"));
        // an email already registered is refused by the server, and the screen says so
        click(four, R.id.textViewSendContinue);
        waitForToast("This email is already registered");
        // The refusal must keep the user on step four, so no activity may have been started.
        assertNull(shadowOf(four).getNextStartedActivity());

        // Elite shown as coming soon: a tap on it leaves Prime chosen
        java.lang.reflect.Field seed = standin.StandIn.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((com.google.gson.JsonObject) seed.get(backend)).getAsJsonArray("packages").get(2).getAsJsonObject().addProperty("status", "0");
        // A new step four built with the plain profile (an unregistered address) reads the changed
        // seed.
        ActivityRegisterStepFourMemberShip again = Robolectric.buildActivity(ActivityRegisterStepFourMemberShip.class, profile()).setup().get();
        waitFor("packages", () -> rows(again, R.id.recyclerViewMemberShip).contains("Elite Membership"));
        row(again, R.id.recyclerViewMemberShip, 1).performClick();
        // Row 1 is chosen first, then unavailable row 2 is tapped; the extras checked below prove
        // the choice stayed on Prime.
        row(again, R.id.recyclerViewMemberShip, 2).performClick();
        click(again, R.id.textViewSendContinue);
        Intent next = waitForNext(again, ActivityRegisterStepFiveMemberShip.class);
        assertEquals("Prime", next.getStringExtra("packageName"));
        // Prices travel as strings with three decimals, so Prime is "50.000" and its total row
        // reads "BD 50.000".
        assertEquals("50.000", next.getStringExtra("price"));
        assertEquals("2", next.getStringExtra("memberShipPackageId"));
        assertEquals(EMAIL, next.getStringExtra("email_address"));
        assertEquals("01-02-1995", next.getStringExtra("dob"));
        // The "total" extra is a serializable list of Total rows, and its last row carries the
        // grand total.
        List<?> totals = (List<?>) next.getSerializableExtra("total");
        assertEquals("BD 50.000", ((Total) totals.get(totals.size() - 1)).getPrice());
        // the password goes on to step five, which registers with it (none is stored in preferences)
        assertEquals("Passw0rd1", next.getStringExtra("password"));
        // Step five built from the forwarded Intent opens the card form on proceed, because the
        // payment choice was reset to 0.
        ActivityRegisterStepFiveMemberShip five = Robolectric.buildActivity(ActivityRegisterStepFiveMemberShip.class, next).setup().get();
        click(five, R.id.textViewProceedAndConfirm);
        waitFor("card form", () -> five.findViewById(R.id.relativeCreditCard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void freePackageConfirmsLogsInAndGoesHome() throws Exception {
        // Row 0 is the free package, so its price label shows the priceFree string rather than an
        // amount.
        ActivityRegisterStepFiveMemberShip five = stepFive(0);
        assertEquals(context.getString(R.string.priceFree), text(five, R.id.textViewMemberShipPrice));
        // an error status or an empty answer takes the spinner down, and the tap can be made again
        for (int status : new int[] {500, 204}) {
            backend.failNext("register/confirm", status);
            click(five, R.id.textViewProceedAndConfirm);
            waitIdle(five);
        }
        click(five, R.id.textViewProceedAndConfirm);
        waitFor("success panel", () -> five.findViewById(R.id.relativeLayoutSuccessFail).getVisibility() == View.VISIBLE);
        assertEquals("Confirmed", text(five, R.id.textViewStatusOfPayment));
        // After a free registration, textViewMemberShipDate holds the membership id the backend
        // gave the member.
        assertEquals(backend.member(EMAIL).membershipId, text(five, R.id.textViewMemberShipDate));
        assertTrue(prefs.isLoggined());
        assertTrue(backend.member(EMAIL).active);
        // The "+973" sent in step one is saved on the member record.
        assertEquals("+973", backend.member(EMAIL).countryCode);
        click(five, R.id.textViewGoToHomePage);
        waitForNext(five, HomeActivity.class);
    }

    @Test
    public void paidPackageCouponCardChecksAndFailedPayment() throws Exception {
        ActivityRegisterStepFiveMemberShip five = stepFive(1);
        // With the coupon field empty, the toast can be read right after the tap, with nothing to
        // wait for.
        click(five, R.id.textViewConfirm);
        assertEquals("Please enter coupon code", ShadowToast.getTextOfLatestToast());
        offlineThenRefusedCoupon(five, "QUARRY10");
        couponAppliedThenRemoved(five, "QUARRY10");
        // Removing the coupon must leave no Discount row in the totals.
        assertFalse(rows(five, R.id.recyclerViewTotal).contains("Discount"));

        click(five, R.id.textViewProceedAndConfirm);
        waitFor("card form", () -> five.findViewById(R.id.relativeCreditCard).getVisibility() == View.VISIBLE);
        // Each call keeps the fields checked so far valid, so only the next one is at fault. The
        // sequence is an empty number, then 9 digits, then 20 digits, then a valid number with no
        // expiry; after pickExpiry come an empty CVV, a 2-digit CVV and a 5-digit CVV.
        refused(five, "", "", R.string.err_msg_card_num);
        refused(five, "411111111", "", R.string.err_card_num);
        refused(five, "41111111111111111111", "", R.string.err_card_num_digits);
        refused(five, "4111111111111111", "", R.string.enter_expiry_date);
        pickExpiry(five);
        refused(five, "4111111111111111", "", R.string.err_msg_card_cvv_num);
        refused(five, "4111111111111111", "12", R.string.errorCVVMin);
        refused(five, "4111111111111111", "12345", R.string.errorCVV);
        // A 3-digit CVV passes every check, so the tap reaches the gateway.
        type(five, R.id.editTextCVV, "123");
        click(five, R.id.buttonPayNow);
        // Billing has not been told to pay, so the gateway returns a failure.
        gateway(five);
        assertEquals(View.GONE, five.findViewById(R.id.relativeCreditCard).getVisibility());
        assertEquals("Failed", text(five, R.id.textViewSuccessFail));
        assertEquals(FAILED, text(five, R.id.textViewThankYou));
        assertEquals(View.VISIBLE, five.findViewById(R.id.textViewTryAgain).getVisibility());
        // A failed payment leaves the member inactive, and the order keeps the last four digits of
        // 4111111111111111.
        assertFalse(backend.member(EMAIL).active);
        assertEquals("1111", backend.orders().get(0).cardLast4);
    }

    @Test
    public void paidPackageSucceedsWhenBillingPays() throws Exception {
        // Billing must pay before any screen exists, so the single gateway round gives a success.
        backend.setBillingPays(true);
        ActivityRegisterStepFiveMemberShip five = stepFive(1);
        click(five, R.id.textViewProceedAndConfirm);
        payByCard(five);
        gateway(five);
        // The outcome is applied after the gateway result, so the test waits for the status text
        // instead of checking it at once.
        waitFor("success panel", () -> "Confirmed".equals(text(five, R.id.textViewStatusOfPayment)));
        assertEquals(View.VISIBLE, five.findViewById(R.id.relativeLayoutSuccessFail).getVisibility());
        assertTrue(prefs.isLoggined());
        assertTrue(backend.member(EMAIL).active);
    }

    @Test
    public void elitePaymentShowsApplicationReceived() throws Exception {
        backend.setBillingPays(true);
        // Row 2 is Elite. Paying for it shows the application text, does not log in, and the home
        // link leads to the login options.
        ActivityRegisterStepFiveMemberShip five = stepFive(2);
        click(five, R.id.textViewProceedAndConfirm);
        payByCard(five);
        gateway(five);
        waitFor("application panel", () -> context.getString(R.string.thankYouForApplyingToTheQuarryMembershipYourApplication)
                .equals(text(five, R.id.textViewThankYou)));
        assertEquals(View.VISIBLE, five.findViewById(R.id.relativeLayoutSuccessFail).getVisibility());
        assertFalse(prefs.isLoggined());
        click(five, R.id.textViewGoToHomePage);
        waitForNext(five, ActivityLoginOption.class);
    }

    @Test
    public void debitChoiceOpensConfirmOrderWeb() throws Exception {
        ActivityRegisterStepFiveMemberShip five = stepFive(1);
        // Payment-method row 1 is debit. Proceeding with it opens the web page for the order
        // instead of the card form.
        row(five, R.id.recyclerViewPaymentMethods, 1).performClick();
        click(five, R.id.textViewProceedAndConfirm);
        Intent web = waitForNext(five, ConfirmOrderWeb.class);
        String orderId = backend.orders().get(0).orderId;
        assertEquals("https://payments.example/api/debit?order_id=" + orderId, web.getStringExtra("data"));
        // The order records the debit_card string as its payment method.
        assertEquals(context.getString(R.string.debit_card), backend.orders().get(0).paymentMethod);
    }

    @Test
    public void paymentResultReachesTheScreenRebuiltMeanwhile() throws Exception {
        backend.setBillingPays(true);
        ActivityRegisterStepFiveMemberShip five = stepFive(1);
        click(five, R.id.textViewProceedAndConfirm);
        payByCard(five);
        // The card page has been started but is never completed in this test.
        waitForNext(five, ActivityCardOtp.class);
        // the screen is built anew from its Intent while the payment page is in front
        ActivityRegisterStepFiveMemberShip again = Robolectric.buildActivity(ActivityRegisterStepFiveMemberShip.class,
                five.getIntent()).setup().get();
        // Only the rebuilt instance receives the outcome: request code 200, result code 200 and
        // isSuccess true. The test then expects a login and the success panel.
        again.onActivityResult(200, 200, new Intent().putExtra("isSuccess", true));
        waitFor("logged in", () -> prefs.isLoggined());
        assertEquals(View.VISIBLE, again.findViewById(R.id.relativeLayoutSuccessFail).getVisibility());
    }

    @Test
    public void expiredMemberRenewsFromHomesBar() throws Exception {
        backend.setBillingPays(true);
        // This member's membership has expired, so home shows the renew bar.
        signIn("yusuf@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("renew bar", () -> home.findViewById(R.id.relativeLayoutBottomNotification).getVisibility() == View.VISIBLE);
        assertEquals("Your membership has expired. Renew now to keep your benefits.", text(home, R.id.textViewMessage));
        click(home, R.id.relativeLayoutBottomNotification);
        ActivityRenewChangeMembership renew = Robolectric.buildActivity(ActivityRenewChangeMembership.class,
                waitForNext(home, ActivityRenewChangeMembership.class)).setup().get();
        waitFor("packages", () -> rows(renew, R.id.recyclerViewMemberShip).contains("Elite Membership"));
        row(renew, R.id.recyclerViewMemberShip, 1).performClick();
        // One 500 failure and one empty 204 answer on account/payment come before the real tap.
        for (int status : new int[] {500, 204}) {
            backend.failNext("account/payment", status);
            click(renew, R.id.textViewSendContinue);
            waitIdle(renew);
        }
        click(renew, R.id.textViewSendContinue);
        Intent next = waitForNext(renew, ActivityCompletePayment.class);
        // The spinner must be down once the payment screen has been started.
        assertFalse(spinning(renew));
        assertEquals("2", next.getStringExtra("memberShipPackageId"));
        // The renew screen passes the same package id "2" and paymentType "1" that
        // completePayment() uses.
        assertEquals("1", next.getStringExtra("paymentType"));
        ActivityCompletePayment pay = completePayment(next);
        click(pay, R.id.textViewProceedAndConfirm);
        payByCard(pay);
        gateway(pay);
        assertEquals("Success", text(pay, R.id.textViewSuccessFail));
        assertEquals("Confirmed", text(pay, R.id.textViewStatusOfPayment));
        // A successful renewal sets the expiry to exactly one year from today, as an ISO date
        // string.
        assertEquals(LocalDate.now().plusYears(1).toString(), backend.member("yusuf@example.com").expiryDate);
    }

    @Test
    public void payMembershipCouponDebitAndFailedCard() throws Exception {
        signIn();
        ActivityCompletePayment pay = completePayment();
        offlineThenRefusedCoupon(pay, "SAVE5");
        couponAppliedThenRemoved(pay, "SAVE5");
        // SAVE5 is applied again and kept, so the 50.000 total becomes 45.000 for the payments
        // that follow.
        type(pay, R.id.editTextCoupon, "SAVE5");
        click(pay, R.id.textViewConfirm);
        waitFor("coupon applied", () -> rows(pay, R.id.recyclerViewTotal).contains("Total|BD 45.000"));

        row(pay, R.id.recyclerViewPaymentMethods, 1).performClick();
        click(pay, R.id.textViewProceedAndConfirm);
        Intent web = waitForNext(pay, ConfirmOrderWeb.class);
        assertEquals("https://payments.example/quarry/api/debit?order_id=" + backend.orders().get(0).orderId,
                web.getStringExtra("data"));
        ConfirmOrderWeb page = Robolectric.buildActivity(ConfirmOrderWeb.class, web).setup().get();
        WebView view = page.findViewById(R.id.webview);
        // The debit page loads the URL it was given and sends the stored access token as its
        // Authorization header.
        assertEquals(web.getStringExtra("data"), shadowOf(view).getLastLoadedUrl());
        assertEquals(prefs.getAccessToken(), shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
        // Backing out of the page sets its result; that result is handed to the paying screen by
        // hand, which then shows Failed.
        page.onBackPressed();
        shadowOf(pay).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Failed", text(pay, R.id.textViewStatusOfPayment));

        // Try Again brings back the payment choice, and row 0 picks the card.
        click(pay, R.id.textViewTryAgain);
        row(pay, R.id.recyclerViewPaymentMethods, 0).performClick();
        click(pay, R.id.textViewProceedAndConfirm);
        waitFor("card form", () -> pay.findViewById(R.id.relativeCreditCard).getVisibility() == View.VISIBLE);
        pickExpiry(pay);
        refused(pay, "4111111111111111", "12", R.string.errorCVVMin);
        type(pay, R.id.editTextCVV, "123");
        click(pay, R.id.buttonPayNow);
        gateway(pay);
        assertEquals("Failed", text(pay, R.id.textViewStatusOfPayment));
        assertEquals(FAILED, text(pay, R.id.textViewThankYou));
        // the retry charges the total the screen still shows
        assertTrue(rows(pay, R.id.recyclerViewTotal).contains("Total|BD 45.000"));
        assertEquals("45.000", backend.orders().get(1).total);
        assertFalse(backend.orders().get(1).paid);
    }

    @Test
    public void payMembershipSucceedsWhenBillingPays() throws Exception {
        signIn();
        ActivityCompletePayment pay = completePayment();
        // an error status or an empty answer of either call takes the spinner down
        for (String path : new String[] {"account/payment", "account/confirm"}) {
            for (int status : new int[] {404, 204}) {
                backend.failNext(path, status);
                click(pay, R.id.textViewProceedAndConfirm);
                waitIdle(pay);
            }
        }
        // a card payment that fails, then Try Again and one that goes through
        click(pay, R.id.textViewProceedAndConfirm);
        // Billing does not pay yet, so this first card attempt fails.
        payByCard(pay);
        gateway(pay);
        assertEquals("Failed", text(pay, R.id.textViewSuccessFail));
        click(pay, R.id.textViewTryAgain);
        // Billing is switched on only after Try Again, so only the second order can succeed.
        backend.setBillingPays(true);
        click(pay, R.id.textViewProceedAndConfirm);
        payByCard(pay);
        gateway(pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.relativeLayoutSuccessFail).getVisibility());
        assertEquals("Success", text(pay, R.id.textViewSuccessFail));
        assertEquals("Confirmed", text(pay, R.id.textViewStatusOfPayment));
        // A plain renewal success leaves the thank-you text empty, unlike the Elite application
        // panel.
        assertEquals("", text(pay, R.id.textViewThankYou));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.textViewMemberShipDate).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.textViewGoToHomePage).getVisibility());
        // Index 1 is the second attempt's order; index 0 belongs to the failed one.
        assertTrue(backend.orders().get(1).paid);
        click(pay, R.id.textViewGoToHomePage);
        waitForNext(pay, HomeActivity.class);
    }

    @Test
    public void privilegeConfirmedOfflineLeavesNoSpinner() {
        // Only packageName "Privilege" is passed. The offline proceed tap must open the
        // no-internet screen and leave no spinner.
        ActivityCompletePayment pay = Robolectric.buildActivity(ActivityCompletePayment.class, new Intent(context,
                ActivityCompletePayment.class).putExtra("packageName", "Privilege")).setup().get();
        offline(pay, R.id.textViewProceedAndConfirm);
        assertFalse(spinning(pay));
    }

    @Test
    public void paymentPagesLoadNoPlainHttpContent() {
        // The "gate_way" extra gives the card page some HTML to load, and both pages get the same
        // extras.
        Intent page = new Intent().putExtra("data", "https://payments.example/quarry/api/debit?order_id=1").putExtra("gate_way", "<p>");
        WebView debit = Robolectric.buildActivity(ConfirmOrderWeb.class, page).setup().get().findViewById(R.id.webview);
        WebView card = Robolectric.buildActivity(ActivityCardOtp.class, page).setup().get().findViewById(R.id.webview);
        // Both payment WebViews must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, debit.getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, card.getSettings().getMixedContentMode());
    }

    /** A good coupon tapped offline shows no spinner; a refused one keeps the totals shown. */
    private void offlineThenRefusedCoupon(AppCompatActivity a, String coupon) {
        type(a, R.id.editTextCoupon, coupon);
        offline(a, R.id.textViewConfirm);
        assertFalse(spinning(a));
        // The backend refuses OLD20, so the toast shows and the undiscounted total stays.
        type(a, R.id.editTextCoupon, "OLD20");
        click(a, R.id.textViewConfirm);
        waitForToast(context.getString(R.string.coupon_is_either_invalid_expired_or_reached_it_s_usage_limit));
        // The leading "\n" requires Total to be the first text of a row after the first one. A row
        // such as "Sub Total|BD 50.000" therefore cannot match.
        assertTrue(rows(a, R.id.recyclerViewTotal).contains("\nTotal|BD 50.000"));
    }

    /**
     * Applies the coupon, expects 50.000 to drop to 45.000, then taps remove and waits until the
     * full total is shown again.
     */
    private void couponAppliedThenRemoved(AppCompatActivity a, String coupon) {
        type(a, R.id.editTextCoupon, coupon);
        click(a, R.id.textViewConfirm);
        waitForToast("Coupon code applied successfully!");
        assertTrue(rows(a, R.id.recyclerViewTotal).contains("Total|BD 45.000"));
        click(a, R.id.textViewRemove);
        waitFor("coupon removed", () -> rows(a, R.id.recyclerViewTotal).contains("\nTotal|BD 50.000"));
    }

    /** Taps the view with the device offline, which opens the no-internet screen. */
    private void offline(Activity a, int id) {
        // The active network is saved and set to null only for the click, then restored before
        // waiting. The later steps need the connection back.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, id);
        shadowOf(cm).setActiveNetworkInfo(network);
        waitForNext(a, NoInternetActivity.class);
    }

    // Helpers

    /** Steps 1 and 2 done by hand on a fresh token, as the screens do them. */
    private void verifiedMobile() throws Exception {
        // A fresh client token comes first. Step one registers the mobile number, and the OTP the
        // backend last issued then verifies it, which gives step four a verified number.
        clientToken();
        api().registerStepOne("33445566", "+973").execute();
        api().SignUpOTPVerifyReq(backend.lastOtp()).execute();
    }

    /** The extras step 3 passes on. */
    private Intent profile() {
        // These are the keys step four forwards; the step-four test checks the email, dob and
        // password values against what arrives at step five.
        return new Intent(context, ActivityRegisterStepFourMemberShip.class).putExtra("first_name", "Lina")
                .putExtra("last_name", "Saleh").putExtra("email_address", EMAIL)
                .putExtra("password", "Passw0rd1").putExtra("dob", "01-02-1995");
    }

    /** A verified number, step 3's profile, the package row chosen on step 4. */
    private ActivityRegisterStepFiveMemberShip stepFive(int packageRow) throws Exception {
        verifiedMobile();
        ActivityRegisterStepFourMemberShip four = Robolectric.buildActivity(ActivityRegisterStepFourMemberShip.class, profile()).setup().get();
        waitFor("packages", () -> rows(four, R.id.recyclerViewMemberShip).contains("Elite Membership"));
        // packageRow is 0 for free, 1 for Prime and 2 for Elite in the tests.
        row(four, R.id.recyclerViewMemberShip, packageRow).performClick();
        click(four, R.id.textViewSendContinue);
        return Robolectric.buildActivity(ActivityRegisterStepFiveMemberShip.class,
                waitForNext(four, ActivityRegisterStepFiveMemberShip.class)).setup().get();
    }

    /** ActivityCompletePayment as the account tab's pay bar starts it for the member's Prime package. */
    private ActivityCompletePayment completePayment() {
        return completePayment(new Intent(context, ActivityCompletePayment.class).putExtra("paymentType", "1")
                .putExtra("memberShipPackageId", "2").putExtra("packageName", "Prime"));
    }

    /** ActivityCompletePayment from this Intent, once its Prime totals are shown. */
    private ActivityCompletePayment completePayment(Intent intent) {
        ActivityCompletePayment pay = Robolectric.buildActivity(ActivityCompletePayment.class, intent).setup().get();
        // The "Price: BD 50.000" label proves the Prime totals have loaded before any tap.
        waitFor("totals", () -> "Price: BD 50.000".equals(text(pay, R.id.textViewMemberShipPrice)));
        return pay;
    }

    private void payByCard(Activity a) {
        // Waits for the card form, fills a valid number, a future expiry and CVV 123, then taps
        // pay.
        waitFor("card form", () -> a.findViewById(R.id.relativeCreditCard).getVisibility() == View.VISIBLE);
        type(a, R.id.editTextCardNumber, "4111111111111111");
        pickExpiry(a);
        type(a, R.id.editTextCVV, "123");
        click(a, R.id.buttonPayNow);
    }

    /** The card form refuses these details on the screen with the message. */
    private void refused(Activity a, String card, String cvv, int message) {
        type(a, R.id.editTextCardNumber, card);
        type(a, R.id.editTextCVV, cvv);
        click(a, R.id.buttonPayNow);
        // The toast is read right after the tap, with no wait, so the refusal has to happen on the
        // tap itself.
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void pickExpiry(Activity a) {
        click(a, R.id.buttonMonth);
        // Month 5 shows as "06" because date-picker months count from 0. The year two years ahead
        // shows as its last two digits through substring(2).
        pickDate(LocalDate.now().getYear() + 2, 5, 1);
        assertEquals("06/" + String.valueOf(LocalDate.now().getYear() + 2).substring(2), text(a, R.id.editTextExpireDay));
    }

    /**
     * ActivityCardOtp with the gateway page credit returned: the navigation to the outcome URL the page names
     * (a WebView loads nothing here) and its result handed back to the paying screen.
     */
    private void gateway(Activity payer) {
        Intent intent = waitForNext(payer, ActivityCardOtp.class);
        ActivityCardOtp otp = Robolectric.buildActivity(ActivityCardOtp.class, intent).setup().get();
        WebView web = otp.findViewById(R.id.webview);
        // The regex captures the first href value in the HTML the card page loaded with
        // loadDataWithBaseURL.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        // Nothing navigates under Robolectric, so the page's own client is handed the link
        // directly, and its handling must finish the activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
        assertTrue(otp.isFinishing());
        // receiveResult passes the page's result code and Intent to the payer as if the activity
        // had returned. settle then lets the payer's follow-up work end.
        shadowOf(payer).receiveResult(intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        settle();
    }

    /** The visible texts of the list's rows, "|" between texts, "\n" between rows. */
    private String rows(Activity a, int id) {
        // Reads the list through laidOut and joins each row's visible texts. A row with "Total"
        // and "BD 50.000" becomes "Total|BD 50.000|\n", and the final replace drops the trailing
        // bar.
        RecyclerView list = laidOut(a, id);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), sb);
            sb.append('\n');
        }
        return sb.toString().replace("|\n", "\n");
    }

    private static void texts(View v, StringBuilder sb) {
        // Invisible and gone views are skipped along with all their children, so hidden rows or
        // labels never reach the text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The TextView check comes before the ViewGroup check, so text-bearing views add their
        // text. Groups are walked in child order, and any other view adds nothing.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
