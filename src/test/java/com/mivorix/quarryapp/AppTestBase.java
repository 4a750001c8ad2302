package com.mivorix.quarryapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.karumi.dexter.Dexter;
import com.mivorix.quarryapp.datas.EmailLogin.ResponseEmailLogin;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Credentials;
import standin.StandIn;

/** The host's part for every test: the backend stand-in on a free port, Firebase's provider, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String MEMBER = "sara@example.com";
    protected static final String PASSWORD = "Secret123";

    protected StandIn backend;
    protected Context context;
    protected PrefManager prefs;

    @Before
    public void startHost() throws Exception {
        backend = StandIn.start(0);
        ApiClient.BASE_URL = backend.baseUrl();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.mivorix.quarryapp.firebaseinitprovider");
        context = RuntimeEnvironment.getApplication();
        prefs = new PrefManager(context);
        // Dexter keeps its one request per process in a static; each test is a fresh app process.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    @After
    public void stopHost() {
        backend.stop();
    }

    /** Runs the main looper (where Retrofit posts its callbacks) until the condition holds, 15 s at most. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen and returns its Intent. */
    protected Intent waitForNext(Activity activity, Class<?> screen) {
        waitFor(screen.getSimpleName(), () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the screen's progress dialog is up. */
    protected static boolean spinning(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(DelayedProgressDialog.class.getName()) != null;
    }

    /** Waits until the screen's progress dialog is gone, i.e. its calls have answered. */
    protected void waitIdle(AppCompatActivity activity) {
        waitFor("progress hidden", () -> !spinning(activity));
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a 5-digit code into the five code boxes of the verification screens. */
    protected void typeCode(Activity activity, String code) {
        int[] ids = {R.id.vnOne, R.id.vnTwo, R.id.vnThree, R.id.vnFour, R.id.vnFive};
        for (int i = 0; i < 5; i++) {
            type(activity, ids[i], code.substring(i, i + 1));
        }
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets posted work and short delays run. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list laid out as on screen. */
    protected RecyclerView laidOut(Activity activity, int id) {
        settle();
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The row at this position once the list has laid it out. */
    protected View row(Activity activity, int list, int position) {
        waitFor("row " + position, () -> laidOut(activity, list).findViewHolderForAdapterPosition(position) != null);
        return laidOut(activity, list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a date in the date picker the screen has just shown. */
    protected void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The app's authorised client, as its screens build it. */
    protected ApiInterface api() {
        MyServiceHolder holder = new MyServiceHolder();
        holder.set(ApiClient.getNewAuthorizedClient(context, prefs.getAccessToken(), holder).create(ApiInterface.class));
        return holder.get();
    }

    /** A client token as SplashActivity stores it on a fresh install. */
    protected void clientToken() throws Exception {
        prefs.setAccessToken("Bearer " + ApiClient.getRetrofitInstance()
                .getAccessToken(Credentials.basic("user", "YOUR_API_PASSWORD")).execute().body()
                .getRefreshData().getAccessToken());
    }

    /** A client token, and the seeded member signed in on it as ActivityEmailLogin leaves it. */
    protected void signIn() throws Exception {
        signIn(MEMBER);
    }

    protected void signIn(String email) throws Exception {
        clientToken();
        ResponseEmailLogin login = ApiClient.getRetrofitInstance()
                .emailLogin(prefs.getAccessToken(), email, PASSWORD).execute().body();
        prefs.setPrefValue("isLogin", true);
        prefs.setPrefValue("userName", login.getData().getFirstName());
        prefs.setPrefValue("userId", login.getData().getUserId());
        prefs.setPrefValue("firstName", login.getData().getFirstName());
    }

    /** A Prime member who registered on this token and has not paid yet, logged in through the API. */
    protected void unpaidMember() throws Exception {
        ApiInterface api = api();
        String token = prefs.getAccessToken();
        api.registerStepOne("36999999", "+973").execute();
        api.SignUpOTPVerifyReq(backend.lastOtp()).execute();
        api.registerStepThreeAndFour(token, "Omar", "Nasser", "01-01-1990", "omar@example.com", "Secret123",
                "2", "credit", "fcm", "android").execute();
        api.registerStepFinalConfirm(token).execute();
        api.emailLogin(token, "omar@example.com", "Secret123").execute();
    }
}
