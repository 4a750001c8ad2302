/*
 * Tests app start and the authorized client's token handling. launch builds SplashActivity and
 * calls the splash video's completion listener, after which the splash picks its next screen. The
 * tests cover a fresh install, a failed token fetch, a stored login, no network, refreshing an
 * unknown token on a direct API call, and the error record written to the errors reference of
 * FirebaseDatabase.
 */
package com.mivorix.quarryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.VideoView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.activity.NoInternetActivity;
import com.mivorix.quarryapp.activity.SplashActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.datas.MaintenanceMode.ResponseMaintenanceMode;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import retrofit2.Response;

/** Start, token refresh, error log. */
public class StartTest extends AppTestBase {

    /** Starts the launcher and lets the splash video reach its end, the host's part. */
    static SplashActivity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The completion listener is invoked directly with a null MediaPlayer.
        shadowOf((VideoView) splash.get().findViewById(R.id.videoHolder)).getOnCompletionListener().onCompletion(null);
        return splash.get();
    }

    @Test
    public void freshInstallFetchesTokenAndOpensLoginOptions() {
        SplashActivity splash = launch();
        waitForNext(splash, ActivityLoginOption.class);
        assertTrue(prefs.getAccessToken().startsWith("Bearer "));
    }

    @Test
    public void failedTokenFetchOffersTryAgain() {
        // The first launch meets a 503 from the token endpoint. The second points BASE_URL at port
        // 1 on localhost, where no connection is made. Both end in NoInternetActivity.
        backend.failNext("token/getToken", 503);
        waitForNext(launch(), NoInternetActivity.class);
        ApiClient.BASE_URL = "http://127.0.0.1:1/api/";
        waitForNext(launch(), NoInternetActivity.class);
    }

    @Test
    public void storedLoginOpensHome() throws Exception {
        signIn();
        SplashActivity splash = launch();
        // The main looper is advanced three seconds, so splash work posted with a delay up to that
        // long runs before Home is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForNext(splash, HomeActivity.class);
    }

    @Test
    public void offlineShowsNoInternet() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // With no active network, the splash starts NoInternetActivity during setup itself,
        // without launch or any wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unknownTokenIsRefreshedAndCallRetried() throws Exception {
        // The backend never issued this token, so the first call is refused. The client's refresh
        // stores a new Bearer token in prefs and retries, giving 200 and the maintenance data.
        prefs.setAccessToken("Bearer not-issued");
        MyServiceHolder holder = new MyServiceHolder();
        ApiInterface api = ApiClient.getNewAuthorizedClient(context, prefs.getAccessToken(), holder).create(ApiInterface.class);
        holder.set(api);
        Response<ResponseMaintenanceMode> response = api.checkMaintenanceMode().execute();
        assertEquals(200, response.code());
        assertEquals("1.0.8", response.body().getData().getAndroidVersion());
        assertTrue(prefs.getAccessToken().startsWith("Bearer "));
        assertTrue(!prefs.getAccessToken().equals("Bearer not-issued"));

        // a refresh the token endpoint refuses hands the 401 back
        prefs.setAccessToken("Bearer not-issued");
        // Appending none/ sends the token request to a path outside the API.
        ApiClient.BASE_URL = backend.baseUrl() + "none/";
        assertEquals(401, api.checkMaintenanceMode().execute().code());
    }

    @Test
    public void serverErrorIsLogged() {
        DatabaseReference errors = FirebaseDatabase.getInstance().getReference("errors");
        // The errors reference may already hold records, so the count before launch marks where
        // the new record will sit.
        int before = errors.getChildren().size();
        // failNext is called without a status. The resulting error's message and URL are expected
        // in the record.
        backend.failNext("token/getToken");
        launch();
        waitFor("error record", () -> errors.getChildren().size() > before);
        Map<?, ?> record = (Map<?, ?>) errors.getChildren().get(before).getValue();
        assertEquals("Internal server error", record.get("message"));
        assertTrue(record.get("url").toString().contains("token/getToken"));
    }
}
