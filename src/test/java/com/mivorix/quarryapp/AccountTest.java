/*
 * Robolectric tests for the account tab inside HomeActivity, the screens it links to, the Firebase
 * push service and the upgrade screen. Each test talks to the HTTP backend that AppTestBase starts
 * on a fresh port. Most tests first call signIn to store a client token and a login. They then
 * build an activity, drive it through the base-class click and type helpers, and poll with waitFor
 * until Retrofit callbacks posted to the main looper have changed the views, the PrefManager
 * values or the backend's recorded state. Assertions check both what the screen shows or starts
 * and what the backend received or now holds.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.mivorix.quarryapp.activity.ActivityTermsAndPrivacy;
import com.mivorix.quarryapp.activity.ActivityTermsPage;
import com.mivorix.quarryapp.activity.ActivityWebViewPdf;
import com.mivorix.quarryapp.activity.ChangePasswordActivity;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.activity.NotificationActivity;
import com.mivorix.quarryapp.activity.UpgradeActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityCompletePayment;
import com.mivorix.quarryapp.activity.UserSection.ActivityContactForm;
import com.mivorix.quarryapp.activity.UserSection.ActivityEditProfileInfo;
import com.mivorix.quarryapp.activity.UserSection.ActivityFavEventList;
import com.mivorix.quarryapp.activity.UserSection.ActivityGiftVouchers;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.activity.UserSection.ActivityQrScan;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardPointSummary;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardShopList;
import com.mivorix.quarryapp.notifications.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The account tab and the screens it opens, push messages, the upgrade screen. */
public class AccountTest extends AppTestBase {

    /** HomeActivity after sign-in with the Account tab selected as a user taps it, once its account info is shown. */
    private HomeActivity accountTab() {
        // setup() takes HomeActivity through create, start and resume, so the tab is switched on a
        // visible activity as a user would do it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // click idles the main looper only once, which runs the tab swap but not necessarily the
        // answer to the account call; hence the poll that follows.
        click(home, R.id.settingMenu);
        // Polls until the membership id text has the "NO. " prefix, which the loaded account data
        // carries (the test below asserts the full value), so later reads see answered data rather
        // than layout defaults.
        waitFor("account info", () -> text(home, R.id.textViewMemberShipId).startsWith("NO. "));
        return home;
    }

    /** Picasso batches its results on a delayed message, so the clock has to move. */
    private void waitForImage(ImageView image) {
        // waitFor's own idle() runs only messages already due, so each poll also advances the
        // looper clock by 100 ms to release the delayed batch.
        waitFor("image", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
    }

    /**
     * Builds the screen with a default Intent (no extras) and returns it resumed.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * The links map is a LinkedHashMap so the rows are clicked in the written order; two rows each
     * lead to the QR card, the notification list and the terms page.
     */
    @Test
    public void accountTabShowsMemberAndOpensEveryScreen() throws Exception {
        signIn();
        HomeActivity home = accountTab();
        assertEquals("Sara Haddad", text(home, R.id.textViewMemberShipTypeTitle));
        assertEquals("NO. QM100001", text(home, R.id.textViewMemberShipId));
        waitForImage(home.findViewById(R.id.imagePackage));
        // With an active member the pending-payment bar stays GONE; the unpaid-member test below
        // expects it VISIBLE.
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutBottomNotification).getVisibility());
        Map<Integer, Class<?>> links = new LinkedHashMap<>();
        links.put(R.id.relativeLayoutScanMembership, ActivityQrScan.class);
        links.put(R.id.imageViewBarCode, ActivityQrScan.class);
        links.put(R.id.relativeLayoutEditPassword, ChangePasswordActivity.class);
        links.put(R.id.relativeLayoutEditProfile, ActivityEditProfileInfo.class);
        links.put(R.id.imageViewNotificationList, NotificationActivity.class);
        links.put(R.id.relativeLayoutBillHistory, NotificationActivity.class);
        links.put(R.id.relativeLayoutFav, ActivityFavEventList.class);
        links.put(R.id.relativeLayoutRewardPointSummary, ActivityRewardPointSummary.class);
        links.put(R.id.relativeLayoutRewardShop, ActivityRewardShopList.class);
        links.put(R.id.relativeLayoutVouchers, ActivityGiftVouchers.class);
        links.put(R.id.relativeLayoutContactUs, ActivityContactForm.class);
        links.put(R.id.relativeLayoutPrivacy, ActivityTermsPage.class);
        links.put(R.id.relativeLayoutTermsUse, ActivityTermsPage.class);
        // waitForNext only peeks the next started Intent and consumes it when the class matches,
        // so each click must start exactly its mapped screen. An unexpected Intent left in front
        // would stall the loop until waitFor's 15 s timeout.
        for (Map.Entry<Integer, Class<?>> link : links.entrySet()) {
            click(home, link.getKey());
            waitForNext(home, link.getValue());
        }
    }

    /**
     * unpaidMember registers and logs in a second member on the same stored token, and the account
     * tab then shows that member's data and the pay bar.
     */
    @Test
    public void unpaidMemberSeesHeaderMessageThatOpensPayment() throws Exception {
        signIn();
        unpaidMember();
        HomeActivity home = accountTab();
        assertEquals("Omar Nasser", text(home, R.id.textViewMemberShipTypeTitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutBottomNotification).getVisibility());
        assertEquals("Your membership payment is pending. Pay now to activate it.", text(home, R.id.textViewMessage));
        click(home, R.id.relativeLayoutBottomNotification);
        // The package id "2" is the one unpaidMember passed to registerStepThreeAndFour, so the
        // payment screen is launched for the package the member signed up for.
        Intent pay = waitForNext(home, ActivityCompletePayment.class);
        assertEquals("Prime", pay.getStringExtra("packageName"));
        assertEquals("2", pay.getStringExtra("memberShipPackageId"));
        assertEquals("1", pay.getStringExtra("paymentType"));
    }

    /**
     * Two toggles: the first succeeds and stores "0"; the second is made to fail, and the stored
     * status must stay "0".
     */
    @Test
    public void notificationSwitchPostsAndStoresOnlyOnSuccess() throws Exception {
        signIn();
        HomeActivity home = accountTab();
        click(home, R.id.switchNotification);
        // The preference is polled rather than read once because it changes only after the network
        // answer arrives on the main looper.
        waitFor("status 0", () -> "0".equals(prefs.getNotificationStatus()));
        // The last posted device-settings entry is used because earlier posts may already be
        // recorded for this member.
        List<Map<String, String>> posted = backend.deviceSettings();
        assertEquals("0", posted.get(posted.size() - 1).get("is_notification"));
        assertEquals(MEMBER, posted.get(posted.size() - 1).get("email"));

        // The number of children under the Firebase "errors" node is taken before the failure, so
        // a growing count later shows that the failed call was logged.
        int errors = FirebaseDatabase.getInstance().getReference("errors").getChildren().size();
        backend.failNext("notification");
        click(home, R.id.switchNotification);
        // Waiting on the error log rather than on the preference matters: the preference is
        // expected not to change, so polling it could not tell when the call had ended.
        waitFor("error logged", () -> FirebaseDatabase.getInstance().getReference("errors").getChildren().size() > errors);
        assertEquals("0", prefs.getNotificationStatus());
    }

    @Test
    public void logoutClearsPreferencesAndOpensLoginOptions() throws Exception {
        signIn();
        HomeActivity home = accountTab();
        // Logout must both start the login-options screen and leave the stored access token as the
        // empty string.
        click(home, R.id.relativeLayoutLogout);
        waitForNext(home, ActivityLoginOption.class);
        assertFalse(prefs.isLoggined());
        assertEquals("", prefs.getAccessToken());
    }

    /**
     * Three rounds: cancel keeps the member; a reply with no body shows an error toast; a real
     * confirm removes the member and signs out.
     */
    @Test
    public void deleteAccountAsksThenRemovesMember() throws Exception {
        signIn();
        HomeActivity home = accountTab();
        click(home, R.id.relativeLayoutDeleteMyAccount);
        // getLatestDialog returns the most recently shown dialog, here the delete confirmation
        // opened by the click above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.relativeLayoutCancel).performClick();
        // A second of looper time lets the dismissal run, and the member still exists afterwards
        // because no remove call was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertNotNull(backend.member(MEMBER));

        // A success answered without a body
        backend.failNext("auth/remove", 204);
        // With a 204 status Retrofit's body() is null, and the screen shows its generic error
        // toast instead of treating the reply as a removal.
        click(home, R.id.relativeLayoutDeleteMyAccount);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutYes).performClick();
        waitForToast("Something went wrong");

        click(home, R.id.relativeLayoutDeleteMyAccount);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button's label comes from the yesDelete string resource, so the check
        // follows the app's resources rather than a literal.
        assertEquals(context.getString(R.string.yesDelete), ((TextView) confirm.findViewById(R.id.buttonYes)).getText().toString());
        confirm.findViewById(R.id.relativeLayoutYes).performClick();
        waitForNext(home, ActivityLoginOption.class);
        assertNull(backend.member(MEMBER));
        assertFalse(prefs.isLoggined());
    }

    /**
     * The save is first refused with an empty first name and then sent with both names changed.
     * The backend member record is checked to see that both fields were stored.
     */
    @Test
    public void editProfileSavesNamesAndRefusesEmptyFirstName() throws Exception {
        signIn();
        ActivityEditProfileInfo edit = open(ActivityEditProfileInfo.class);
        // The fields are filled from the member's profile call, so the test waits for the first
        // name before reading the others.
        waitFor("prefilled", () -> text(edit, R.id.input_first_name).equals("Sara"));
        assertEquals("Haddad", text(edit, R.id.input_last_name));
        assertEquals(MEMBER, text(edit, R.id.input_email_name));
        assertEquals("36123456", text(edit, R.id.editTextMobileNumber));

        type(edit, R.id.input_first_name, "");
        // Validation happens on the click itself: the error text and its visibility can be
        // asserted right after click without waiting.
        click(edit, R.id.textViewSave);
        assertEquals(context.getString(R.string.fill_s_name), text(edit, R.id.textViewFirstError));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.textViewFirstError).getVisibility());

        type(edit, R.id.input_first_name, "Sarah");
        type(edit, R.id.input_last_name, "Haddad-Ali");
        click(edit, R.id.textViewSave);
        // The screen finishes only after the save has answered, so isFinishing is the signal that
        // the toast and the backend record are ready to check.
        waitFor("saved", edit::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Sarah", backend.member(MEMBER).firstName);
        assertEquals("Haddad-Ali", backend.member(MEMBER).lastName);
    }

    /**
     * The mobile field is checked first with 7 digits, one short of the 8 the error message asks
     * for.
     */
    @Test
    public void contactFormSendsMessageAndRefusesShortMobile() throws Exception {
        signIn();
        ActivityContactForm form = open(ActivityContactForm.class);
        type(form, R.id.input_first_name, "Sara");
        type(form, R.id.input_last_name, "Haddad");
        type(form, R.id.input_email_name, MEMBER);
        type(form, R.id.editTextMobileNumber, "3612345");
        type(form, R.id.input_message_name, "Is the lake kiosk open on Fridays?");
        click(form, R.id.textViewSubmit);
        assertEquals("Please enter at least 8 digits", text(form, R.id.textViewMobileNumberError));
        // A second of looper time gives any request a chance to be sent; the backend's contact
        // list staying empty proves the short number blocked the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(backend.contactMessages().isEmpty());

        type(form, R.id.editTextMobileNumber, "36123456");
        click(form, R.id.textViewSubmit);
        waitFor("thank-you alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Thank you for contacting us! We will get back to you shortly.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Map<String, String> sent = backend.contactMessages().get(0);
        assertEquals("Is the lake kiosk open on Fridays?", sent.get("message"));
        // The recorded mobile is the entered 8 digits with the "+973" code put in front: "+973" +
        // "36123456".
        assertEquals("+97336123456", sent.get("mobile"));
        // After the thank-you alert the form closes itself on a delay, which three seconds of
        // looper time cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(form.isFinishing());
    }

    @Test
    public void membershipCardShowsMemberAndQr() throws Exception {
        signIn();
        ActivityQrScan card = open(ActivityQrScan.class);
        // The card shows the bare membership number, without the "NO. " prefix the account tab
        // adds.
        waitFor("card", () -> text(card, R.id.textViewMemberShipNumber).equals("QM100001"));
        assertEquals("Sara Haddad", text(card, R.id.textViewUserName));
        assertEquals("Prime Membership", text(card, R.id.textViewMemberShip));
        assertEquals("2030-12-31", text(card, R.id.textViewExpiryDate));
        assertEquals(View.VISIBLE, card.findViewById(R.id.textViewExpiryDate).getVisibility());
        // The QR image is loaded asynchronously, so it is awaited like the account avatar.
        waitForImage(card.findViewById(R.id.imageViewQrCode));
    }

    /**
     * The backend holds 12 notifications served in pages of 10, so a full second page adds 2 rows.
     */
    @Test
    public void notificationsLoadFirstPageThenTheNext() throws Exception {
        signIn();
        NotificationActivity list = open(NotificationActivity.class);
        RecyclerView rows = list.findViewById(R.id.listNotification);
        // The first page fills the adapter with exactly 10 rows.
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
        // A short scroll that stops above the bottom asks for no page; reaching the bottom asks for the next
        rows.scrollBy(0, 10);
        // A real-time sleep lets a page request, if one had been sent, reach the backend and
        // answer before settle runs its callback; the count staying at 10 shows none was sent.
        Thread.sleep(500);
        settle();
        assertEquals(10, rows.getAdapter().getItemCount());
        // Scrolling by far more than the list height reaches the bottom and asks for the next
        // page: 10 + 2 = 12 rows.
        rows.scrollBy(0, 100000);
        waitFor("both pages", () -> rows.getAdapter().getItemCount() == 12);
        // measure and layout create child views, so getChildAt(0) returns the first row; 4000 px
        // is tall enough for it to exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        assertEquals("Your membership renews in December.",
                ((TextView) rows.getChildAt(0).findViewById(R.id.message)).getText().toString());
    }

    /**
     * No sign-in is needed: the terms screen only starts local activities and loads URLs into
     * WebViews.
     */
    @Test
    public void legalRowsOpenTheirPagesAndPdfOpensInViewer() {
        ActivityTermsPage terms = open(ActivityTermsPage.class);
        int[] rows = {R.id.relativeLayoutTermsOfUse, R.id.relativeLayoutPrivacyPolicy, R.id.relativeLayoutRulesOfSale, R.id.relativeLayoutTermsOfSale};
        String[] names = {context.getString(R.string.termsOfService), context.getString(R.string.privacyPolicy),
                context.getString(R.string.rulesOfUse), context.getString(R.string.TermsOfSale)};
        String[] links = {"terms-and-conditions.php", "privacy-policy.php", "rules.php", "sale-terms.php"};
        // rows, names and links are parallel arrays: entry i pairs a row id with its expected
        // title string and page file name.
        for (int i = 0; i < rows.length; i++) {
            click(terms, rows[i]);
            Intent page = waitForNext(terms, ActivityTermsAndPrivacy.class);
            assertEquals(names[i], page.getStringExtra("pageName"));
            assertEquals("https://app.venue.example/" + links[i], page.getStringExtra("link"));
            // Building ActivityTermsAndPrivacy with the captured Intent checks the receiving side
            // too: the title view shows pageName and the WebView loads exactly the passed link.
            ActivityTermsAndPrivacy shown = Robolectric.buildActivity(ActivityTermsAndPrivacy.class, page).setup().get();
            assertEquals(names[i], text(shown, R.id.textViewTitle));
            assertEquals(page.getStringExtra("link"), shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        // As the dine-in list opens a venue's menu PDF
        String pdf = backend.baseUrl() + "files/grill-menu.pdf";
        // The Intent is built by hand with the same two extras the dine-in list puts on it.
        Intent menu = new Intent(context, ActivityWebViewPdf.class).putExtra("pdfLink", pdf).putExtra("title", "Stone Grill");
        ActivityWebViewPdf viewer = Robolectric.buildActivity(ActivityWebViewPdf.class, menu).setup().get();
        assertEquals("Stone Grill", text(viewer, R.id.textViewTitle));
        // The viewer does not load the PDF itself: it loads an embedded document viewer page, with
        // the PDF address escaped by Uri.encode as its url parameter.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(pdf),
                shadowOf((WebView) viewer.findViewById(R.id.webViewNew)).getLastLoadedUrl());
    }

    /**
     * Builds the message from a Bundle of the gcm.* keys that RemoteMessage reads for its
     * notification part. The targeting data key is added only when it is non-null, so push(...,
     * null) sends a message without one.
     */
    private static RemoteMessage push(String title, String body, String targeting) {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.notification.title", title);
        b.putString("gcm.notification.body", body);
        if (targeting != null) {
            b.putString("targeting", targeting);
        }
        return new RemoteMessage(b);
    }

    /**
     * Covers the permission gate, the shown notification and its tap target, the refresh broadcast
     * that the voucher targeting triggers, and storage of a new FCM token.
     */
    @Test
    public void pushShowsNotificationOpeningHomeAndVoucherPushRefreshes() {
        Application app = (Application) context;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // POST_NOTIFICATIONS has not been granted yet, so the first message posts no notification.
        service.onMessageReceived(push("Denied", "Not shown", null));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(push("Jazz Night", "Tickets on sale", "events"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Jazz Night", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tickets on sale", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntents can hold a back stack; the last Intent is the one the tap opens, and it
        // must be HomeActivity.
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        // The "events" targeting only shows a notification; no broadcast is sent.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        service.onMessageReceived(push("Voucher", "Your voucher is ready", "voucher_redeemed"));
        // Index 0 works because the events push above sent no broadcast, so the voucher push's
        // refresh broadcast is the first one recorded.
        assertEquals("com.mivorix.quarryapp.REFRESH_REWARD_PAGE", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // onNewToken is called directly, without a message, and the token must be in PrefManager
        // right after.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", prefs.getFcmtoken());
    }

    @Test
    public void upgradeScreenShowsItsLayout() {
        UpgradeActivity upgrade = open(UpgradeActivity.class);
        assertEquals("Update now", text(upgrade, R.id.textViewUpdateNow));
    }
}
