/*
 * Drives the registration screens under Robolectric against the backend stub from the base class.
 * Each test builds an activity, types and clicks, then checks the error text, toast, result or
 * next intent. Step one and the number-change screen must each start step two with a "user_mobile"
 * extra. The stepTwo helper first asks the backend for a code for a +973 number, so
 * backend.lastOtp() has a value before the screen opens. Step three validates in a fixed order, so
 * each assertion depends on the fields filled before it.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Spinner;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.mivorix.quarryapp.activity.UserSection.ActivityChangeMobileNumber;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepFourMemberShip;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepOne;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepThree;
import com.mivorix.quarryapp.activity.UserSection.ActivityRegisterStepTwo;
import com.mivorix.quarryapp.activity.UserSection.ActivitySelectAge;
import com.mivorix.quarryapp.activity.UserSection.ActivitySelectRelationStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registration steps 1-3 and the number change, the age and relation pickers. */
public class RegistrationTest extends AppTestBase {

    /**
     * The well-formed address that finally lets step three continue; it is also checked against
     * the "email_address" extra.
     */
    private static final String EMAIL = "lina@example.com";

    @Test
    public void stepOneSendsNumberWithTermsAndCountryCode() throws Exception {
        // clientToken() runs before the first screen is built, the same order stepTwo keeps before
        // its own registerStepOne call.
        clientToken();
        ActivityLoginOption options = Robolectric.buildActivity(ActivityLoginOption.class).setup().get();
        // The register link leads to step one; the intent caught by waitForNext is replayed into
        // buildActivity so the new screen gets the same extras.
        click(options, R.id.textViewRegister);
        ActivityRegisterStepOne one = Robolectric.buildActivity(ActivityRegisterStepOne.class,
                waitForNext(options, ActivityRegisterStepOne.class)).setup().get();
        type(one, R.id.editTextMobileNumber, "33445566");
        click(one, R.id.textViewSendVerificationCode);
        // The number has 8 digits here, so only the unticked terms box blocks the send and its
        // toast is the one shown.
        assertEquals(context.getString(R.string.pleaseSelectTerms), ShadowToast.getTextOfLatestToast());
        click(one, R.id.imageViewCheckBox);
        // With the terms ticked, 7 digits fail the length rule instead; assertNull below confirms
        // neither rejected attempt asked the backend for a code.
        type(one, R.id.editTextMobileNumber, "3344556");
        click(one, R.id.textViewSendVerificationCode);
        assertEquals("Please enter at least 8 digits", text(one, R.id.textViewMobileNumberError));
        assertNull(backend.lastOtp());

        ((Spinner) one.findViewById(R.id.countryCode)).setSelection(1);
        // Lets the spinner's new selection be processed before the next send uses it.
        settle();
        type(one, R.id.editTextMobileNumber, "33445566");
        click(one, R.id.textViewSendVerificationCode);
        Intent next = waitForNext(one, ActivityRegisterStepTwo.class);
        assertEquals("33445566", next.getStringExtra("user_mobile"));
        // the code went to the chosen country code: step 2's resend names it
        ActivityRegisterStepTwo two = Robolectric.buildActivity(ActivityRegisterStepTwo.class, next).setup().get();
        click(two, R.id.textViewResendCode);
        // Index 1 of the country spinner is expected to be +966, so the resend names +966 joined
        // to 33445566 rather than the +973 default used by stepTwo.
        waitForToast("A new code has been sent to +96633445566");
    }

    @Test
    public void stepTwoVerifiesCodeResendsAndReadsConsentSms() throws Exception {
        ActivityRegisterStepTwo two = stepTwo("33445566");
        // The label shows only the number's last four digits: 33445566 gives "...5566 via sms.".
        assertTrue(text(two, R.id.textViewOtp).endsWith("5566 via sms."));
        String first = backend.lastOtp();
        // Types a code that cannot match the issued one: if the backend issued 11111 the test
        // types 22222, otherwise 11111.
        typeCode(two, first.equals("11111") ? "22222" : "11111");
        click(two, R.id.textViewSendVerify);
        waitForToast("Invalid verification code");
        // A rejected code leaves the last digit box empty.
        assertEquals("", text(two, R.id.vnFive));

        click(two, R.id.textViewResendCode);
        waitForToast("A new code has been sent to +97333445566");
        // Read after the resend, so code is the newer of the two issued codes.
        String code = backend.lastOtp();

        // SMS user consent: the retriever's broadcast, then the consent screen's result
        Intent consent = new Intent().setComponent(new ComponentName("com.google.android.gms",
                "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity"));
        // Registers the consent activity with the shadow package manager so the consent intent
        // resolves when step two starts it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(consent.getComponent());
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        // Sent with the retriever's permission, as Play services sends it; step two's receiver
        // should answer by starting the consent intent, which the next lines check.
        context.sendBroadcast(retrieved, SmsRetriever.SEND_PERMISSION);
        settle();
        Intent prompt = shadowOf(two).getNextStartedActivity();
        assertEquals(consent.getComponent(), prompt.getComponent());
        // The consent screen returns RESULT_OK with the SMS text; step two pulls the code out of
        // it and spreads its five digits over vnOne to vnFive.
        shadowOf(two).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your Quarry verification code is " + code));
        settle();
        assertEquals(code, text(two, R.id.vnOne) + text(two, R.id.vnTwo) + text(two, R.id.vnThree)
                + text(two, R.id.vnFour) + text(two, R.id.vnFive));
        click(two, R.id.textViewSendVerify);
        waitForNext(two, ActivityRegisterStepThree.class);
        // Moving on to step three also finishes step two, so back does not return to it.
        assertTrue(two.isFinishing());
    }

    @Test
    public void changeNumberRegistersTheNewNumber() throws Exception {
        ActivityRegisterStepTwo two = stepTwo("33445566");
        String first = backend.lastOtp();
        click(two, R.id.openChangeNumberScreen);
        ActivityChangeMobileNumber change = Robolectric.buildActivity(ActivityChangeMobileNumber.class,
                waitForNext(two, ActivityChangeMobileNumber.class)).setup().get();
        // Seven digits fail the same 8-digit rule as step one.
        type(change, R.id.editTextMobileNumber, "3999887");
        click(change, R.id.textViewSendVerificationCode);
        assertEquals("Please enter at least 8 digits", text(change, R.id.textViewMobileNumberError));
        type(change, R.id.editTextMobileNumber, "39998877");
        click(change, R.id.textViewSendVerificationCode);
        Intent next = waitForNext(change, ActivityRegisterStepTwo.class);
        assertEquals("39998877", next.getStringExtra("user_mobile"));
        // The change screen closes itself once it has started a fresh step two.
        assertTrue(change.isFinishing());
        ActivityRegisterStepTwo again = Robolectric.buildActivity(ActivityRegisterStepTwo.class, next).setup().get();
        // The new label ends with the new number's last four digits, 8877.
        assertTrue(text(again, R.id.textViewOtp).endsWith("8877 via sms."));
        // the old code no longer verifies; the new number's does
        typeCode(again, first);
        click(again, R.id.textViewSendVerify);
        // The error toast is awaited only when the new number's code differs from the first; an
        // equal code would be accepted.
        if (!first.equals(backend.lastOtp())) {
            waitForToast("Invalid verification code");
        }
        typeCode(again, backend.lastOtp());
        click(again, R.id.textViewSendVerify);
        waitForNext(again, ActivityRegisterStepThree.class);
    }

    @Test
    public void stepThreeChecksEachFieldAndPassesProfile() {
        // Built with no intent extras, since step three needs none.
        ActivityRegisterStepThree three = Robolectric.buildActivity(ActivityRegisterStepThree.class).setup().get();
        // Each click reports only the first failing field, in the order first name, last name,
        // date of birth, email, password.
        click(three, R.id.textViewContinue);
        assertEquals(context.getString(R.string.fill_s_name), text(three, R.id.textViewFirstError));
        type(three, R.id.input_first_name, "Lina");
        click(three, R.id.textViewContinue);
        assertEquals(context.getString(R.string.pleaseEnterLastName), text(three, R.id.textViewLastError));
        type(three, R.id.input_last_name, "Saleh");
        click(three, R.id.textViewContinue);
        assertEquals(context.getString(R.string.pleaseSelectDateOfBirth), text(three, R.id.textViewDateOfBirthError));
        click(three, R.id.relativeLayoutDateOfBirth);
        // The month is zero-based, so (1995, 1, 1) becomes 1 February and shows as day-month-year
        // "01-02-1995".
        pickDate(1995, 1, 1);
        assertEquals("01-02-1995", text(three, R.id.textViewDateOfBirth));
        click(three, R.id.textViewContinue);
        assertEquals(context.getString(R.string.fill_email), text(three, R.id.textViewEmailError));
        // "lina@example" is not empty, so the empty-email check passes and the password is checked
        // next; its format is refused only later.
        type(three, R.id.input_email_name, "lina@example");
        click(three, R.id.textViewContinue);
        assertEquals(context.getString(R.string.fill_password), text(three, R.id.textViewPasswordError));
        // "Short12" has 7 characters and fails the 8-character rule; "Passw0rd1" has 9.
        type(three, R.id.input_password_name, "Short12");
        click(three, R.id.textViewContinue);
        assertEquals(context.getString(R.string.password_8_char), text(three, R.id.textViewPasswordError));
        type(three, R.id.input_password_name, "Passw0rd1");
        click(three, R.id.textViewContinue);
        // The email format is checked only after the password passes.
        assertEquals(context.getString(R.string.invalid_email), text(three, R.id.textViewEmailError));
        // No screen has been started while any field is still refused.
        assertNull(shadowOf(three).getNextStartedActivity());
        type(three, R.id.input_email_name, EMAIL);
        click(three, R.id.textViewContinue);
        Intent next = waitForNext(three, ActivityRegisterStepFourMemberShip.class);
        assertEquals("Lina", next.getStringExtra("first_name"));
        assertEquals("Saleh", next.getStringExtra("last_name"));
        assertEquals(EMAIL, next.getStringExtra("email_address"));
        assertEquals("Passw0rd1", next.getStringExtra("password"));
        assertEquals("01-02-1995", next.getStringExtra("dob"));
        // The password travels only as an extra; the "password" preference is still empty.
        assertEquals("", prefs.getPrefValue("password"));
    }

    @Test
    public void ageAndRelationPickersReturnTheTappedRow() {
        ActivitySelectAge age = Robolectric.buildActivity(ActivitySelectAge.class, new Intent(context, ActivitySelectAge.class)).setup().get();
        // Row 2 of the age list is "35-44"; the picker returns it with result code 100 and closes.
        row(age, R.id.recyclerViewAge, 2).performClick();
        assertEquals(100, shadowOf(age).getResultCode());
        assertEquals("35-44", shadowOf(age).getResultIntent().getStringExtra("age"));
        assertTrue(age.isFinishing());
        ActivitySelectRelationStatus status = Robolectric.buildActivity(ActivitySelectRelationStatus.class,
                new Intent(context, ActivitySelectRelationStatus.class)).setup().get();
        // Row 1 of the relation list is "Single", returned with result code 200.
        row(status, R.id.recyclerViewRelationStatus, 1).performClick();
        assertEquals(200, shadowOf(status).getResultCode());
        assertEquals("Single", shadowOf(status).getResultIntent().getStringExtra("relationStatus"));
        assertTrue(status.isFinishing());
    }

    // Helpers

    private ActivityRegisterStepTwo stepTwo(String mobile) throws Exception {
        // Asks the backend for a code directly, with +973, so step two opens with a code already
        // issued; the intent carries only the number.
        clientToken();
        api().registerStepOne(mobile, "+973").execute();
        Intent intent = new Intent(context, ActivityRegisterStepTwo.class).putExtra("user_mobile", mobile);
        return Robolectric.buildActivity(ActivityRegisterStepTwo.class, intent).setup().get();
    }
}
