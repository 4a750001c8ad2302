/*
 * Robolectric tests drive the app's sign-in screens against the base class's backend: the login
 * options screen's version and maintenance dialogs, the home page's maintenance check, the
 * need-help call, email login and its input checks, forgot password, change password and the email
 * code screen. Each test starts with the base class's clientToken or signIn, builds the screen
 * under test with Robolectric, acts through the click and type helpers and waits for the reply
 * before asserting. Dialog wording is read through dialogText, toasts through ShadowToast, and
 * started screens through the activity's shadow.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivorix.quarryapp.activity.ChangePasswordActivity;
import com.mivorix.quarryapp.activity.ForgotPassActivity;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityEmailLogin;
import com.mivorix.quarryapp.activity.UserSection.ActivityEmailVerification;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.webApi.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Maintenance and version gate, help call, email login, forgot password, change password, email code. */
public class SignInTest extends AppTestBase {

    /**
     * Robolectric's setup runs create, start and resume. Each call builds a new instance, so after
     * the backend's version or maintenance setting changes, a test calls this again to make the
     * screen run its check afresh.
     */
    private ActivityLoginOption loginOption() {
        return Robolectric.buildActivity(ActivityLoginOption.class).setup().get();
    }

    /** The texts of the newest shown alert dialog, or null. */
    private static String dialogText() {
        // ShadowDialog's list keeps every dialog shown during the test, including dismissed ones.
        // The list is therefore walked from its end, and only an AlertDialog that is still showing
        // counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return texts(shown.get(i).getWindow().getDecorView());
            }
        }
        // Null means no AlertDialog is showing, which the tests take as the screen having raised
        // no dialog.
        return null;
    }

    /**
     * Collects each TextView's text depth-first, one per line, so callers can match wording with
     * contains whether it sits in the title, the message or a button. A TextView is treated as a
     * leaf, and a view that is neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private void waitForDialog(String text) {
        // dialogText is called twice because the first call may give null; the condition holds
        // only once a showing alert dialog contains the text.
        waitFor("dialog " + text, () -> dialogText() != null && dialogText().contains(text));
    }

    /**
     * Calls the email-login endpoint straight through Retrofit with the stored token and MEMBER,
     * bypassing the UI, and returns the success flag of the reply body.
     * changePasswordSwapsTheLogin expects 1 for the current password and 0 for the replaced one.
     */
    private int login(String password) throws Exception {
        return ApiClient.getRetrofitInstance().emailLogin(prefs.getAccessToken(), MEMBER, password).execute().body().getSuccess();
    }

    @Test
    public void loginOptionsGateOnVersionAndMaintenance() throws Exception {
        // With the backend version left unchanged, the screen shows no dialog once its work
        // settles.
        clientToken();
        ActivityLoginOption same = loginOption();
        waitIdle(same);
        assertNull(dialogText());

        // Raising the backend version to 1.0.9 makes a new screen show the update dialog, which
        // names both the new version and the current 1.0.8.
        backend.setAndroidVersion("1.0.9");
        loginOption();
        waitForDialog("New version: 1.0.9");
        assertTrue(dialogText().contains("Current version: 1.0.8"));

        // The version matches again but maintenance is "1", so the dialog carries the backend's
        // message. Its positive button finishes the screen.
        backend.setAndroidVersion("1.0.8");
        backend.setMaintenance("1", "Back at noon");
        ActivityLoginOption closed = loginOption();
        waitForDialog("Back at noon");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The click's effect is only checked after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void homePageGatesOnMaintenance() throws Exception {
        // A signed-in member's home page fills the membership card with NO. QM100001 and raises no
        // dialog.
        signIn();
        HomeActivity open = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("membership card", () -> text(open, R.id.textViewMemberShipId).equals("NO. QM100001"));
        assertNull(dialogText());

        // With maintenance on and an empty message, the dialog shows the app's own maintenance
        // string resource, and the card never gets the number.
        backend.setMaintenance("1", "");
        HomeActivity closed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForDialog(context.getString(R.string.weRePerformingSomeMaintenanceAtTheMoment));
        assertNotEquals("NO. QM100001", text(closed, R.id.textViewMemberShipId));
    }

    @Test
    public void needHelpAsksPermissionsAndDials() throws Exception {
        clientToken();
        ActivityLoginOption denied = loginOption();
        // Without granted permissions, tapping Need help asks for contacts and call-phone in one
        // request, and still starts an ACTION_DIAL intent to the help number.
        click(denied, R.id.textViewNeedHelp);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE},
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        Intent dial = shadowOf(denied).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+97300000000", dial.getData().getSchemeSpecificPart());

        // Once both permissions are granted on the application, a new screen requests none and
        // starts ACTION_CALL instead of dialling.
        shadowOf(denied.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        ActivityLoginOption granted = loginOption();
        click(granted, R.id.textViewNeedHelp);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(Intent.ACTION_CALL, shadowOf(granted).getNextStartedActivity().getAction());
    }

    @Test
    public void emailLoginStoresUserRegistersDeviceAndOpensHome() throws Exception {
        clientToken();
        ActivityLoginOption options = loginOption();
        click(options, R.id.textViewLogin);
        // The intent the login options screen started is passed on to build the email login
        // screen, as the app would have done.
        Intent next = waitForNext(options, ActivityEmailLogin.class);
        ActivityEmailLogin screen = Robolectric.buildActivity(ActivityEmailLogin.class, next).setup().get();
        type(screen, R.id.email, MEMBER);
        type(screen, R.id.password, PASSWORD);
        click(screen, R.id.relativeLayoutLogin);
        // A correct login starts Home. The prefs then hold the logged-in flag, user id 1 and first
        // name Sara, and the backend's first device record carries the member's email and device
        // type android.
        waitForNext(screen, HomeActivity.class);
        assertTrue(prefs.isLoggined());
        assertEquals("1", prefs.getPrefValue("userId"));
        assertEquals("Sara", prefs.getPrefValue("firstName"));
        Map<String, String> device = backend.deviceSettings().get(0);
        assertEquals(MEMBER, device.get("email"));
        assertEquals("android", device.get("device_type"));
    }

    @Test
    public void emailLoginRefusesBadInput() throws Exception {
        clientToken();
        // An empty email, an address such as sara@example and an empty password are each caught on
        // the screen, each with its own error text. No toast appears, so no reply came back.
        ActivityEmailLogin screen = Robolectric.buildActivity(ActivityEmailLogin.class).setup().get();
        type(screen, R.id.password, PASSWORD);
        click(screen, R.id.relativeLayoutLogin);
        assertEquals(context.getString(R.string.fill_email), text(screen, R.id.textViewEmailError));

        type(screen, R.id.email, "sara@example");
        click(screen, R.id.relativeLayoutLogin);
        assertEquals(context.getString(R.string.invalid_email), text(screen, R.id.textViewEmailError));

        type(screen, R.id.email, MEMBER);
        type(screen, R.id.password, "");
        click(screen, R.id.relativeLayoutLogin);
        assertEquals(context.getString(R.string.fill_password), text(screen, R.id.textViewPasswordError));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong password is refused by the backend, shown as a toast. Nothing is
        // stored and no screen is started.
        type(screen, R.id.password, "Wrong123");
        click(screen, R.id.relativeLayoutLogin);
        waitFor("login error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid email or password"));
        assertFalse(prefs.isLoggined());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordResetsMembersOnly() throws Exception {
        clientToken();
        ActivityEmailLogin login = Robolectric.buildActivity(ActivityEmailLogin.class).setup().get();
        click(login, R.id.forgotPassword);
        ForgotPassActivity screen = Robolectric.buildActivity(ForgotPassActivity.class,
                waitForNext(login, ForgotPassActivity.class)).setup().get();
        // For a registered member the backend replaces the password; the member's stored password
        // must equal the last reset one.
        type(screen, R.id.email, MEMBER);
        click(screen, R.id.textViewRequestNewPassword);
        waitForToast(context.getString(R.string.passwordUpdatedPleaseCheckYour));
        assertEquals(backend.lastResetPassword(), backend.member(MEMBER).password);

        type(screen, R.id.email, "nobody@example.com");
        click(screen, R.id.textViewRequestNewPassword);
        waitForToast(context.getString(R.string.not_registered_with_quarry));

        // The reset clears the earlier toast with the same text before the next request.
        ShadowToast.reset();
        type(screen, R.id.email, "Nobody@mail.example-2.com");
        click(screen, R.id.textViewRequestNewPassword);
        waitForToast(context.getString(R.string.not_registered_with_quarry));

        ShadowToast.reset();
        // An address failing the screen's own check gets the field error. Even after the main
        // looper is idled, no toast appears.
        type(screen, R.id.email, "nobody@example");
        click(screen, R.id.textViewRequestNewPassword);
        assertEquals(context.getString(R.string.invalid_email), text(screen, R.id.textViewEmailError));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordSwapsTheLogin() throws Exception {
        // After matching passwords are saved, login gives 1 for NewPass9 and 0 for the old
        // PASSWORD, checked directly against the backend.
        signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.password, "NewPass9");
        type(screen, R.id.cPassword, "NewPass9");
        click(screen, R.id.textViewSave);
        waitForToast("Password successfully saved");
        assertEquals(1, login("NewPass9"));
        assertEquals(0, login(PASSWORD));
    }

    @Test
    public void changePasswordRefusesEmptyAndMismatch() throws Exception {
        signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // An empty password, then an empty confirmation, each get the fill_password error beside
        // the matching field.
        click(screen, R.id.textViewSave);
        assertEquals(context.getString(R.string.fill_password), text(screen, R.id.textViewPasswordError));
        type(screen, R.id.password, "NewPass9");
        click(screen, R.id.textViewSave);
        assertEquals(context.getString(R.string.fill_password), text(screen, R.id.textViewCPasswordError));

        // Mismatched fields give a toast, and the member's stored password stays PASSWORD.
        type(screen, R.id.cPassword, "Other9");
        click(screen, R.id.textViewSave);
        waitForToast("Passwords do not match");
        assertEquals(PASSWORD, backend.member(MEMBER).password);

        // failNext is given the change_password endpoint and 422 before the save, which should end
        // in the Request failed toast. waitIdle then lets the screen's remaining work finish.
        backend.failNext("auth/change_password", 422);
        type(screen, R.id.cPassword, "NewPass9");
        click(screen, R.id.textViewSave);
        waitForToast("Request failed");
        waitIdle(screen);
    }

    @Test
    public void emailCodeVerifiesAndResends() throws Exception {
        clientToken();
        // Registering a mobile number makes the backend issue a code, which is read back with
        // lastOtp.
        api().registerStepOne("36999999", "+973").execute();
        String first = backend.lastOtp();

        ActivityEmailVerification screen = Robolectric.buildActivity(ActivityEmailVerification.class,
                new Intent(context, ActivityEmailVerification.class)).setup().get();
        // The typed code is sure to differ from the issued one: 22222 when the code is 11111,
        // otherwise 11111. The wrong code brings an error dialog, and the fifth digit box is
        // cleared.
        typeCode(screen, first.equals("11111") ? "22222" : "11111");
        waitForDialog("The verification code is incorrect");
        assertEquals("", text(screen, R.id.vnFive));

        // Resend brings a confirmation dialog and a new code, asserted to differ from the first.
        click(screen, R.id.resend);
        waitForDialog("A new verification code has been sent");
        assertNotEquals(first, backend.lastOtp());

        // Every dialog is dismissed so that dialogText can only find one raised by the correct
        // code.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        typeCode(screen, backend.lastOtp());
        waitIdle(screen);
        assertNull(dialogText());
        // the registration on this token is now verified: its next step is accepted
        assertEquals(1, ApiClient.getRetrofitInstance().registerStepThreeAndFour(prefs.getAccessToken(), "Lina", "Haddad",
                "01-01-1995", "lina@example.com", "Pass1234", "1", "debit", "", "android").execute().body().getSuccess());
    }
}
