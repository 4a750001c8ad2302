/*
 * Plays a splash video that is bundled with the app and then sends the user to the next screen.
 * When the video finishes, getToken checks the stored access token. With no token, it requests one
 * using HTTP Basic credentials, stores it, and routes; with a token already stored, it routes
 * after a three-second delay. Routing goes to the home screen or to the login-option screen
 * depending on the stored login flag. While the video plays, an anonymous Firebase sign-in and a
 * connectivity check also run, and neither one holds up routing.
 */
package com.mivorix.quarryapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.datas.Data;
import com.mivorix.quarryapp.datas.response.Login;
import com.mivorix.quarryapp.datas.response.RefreshTokenResponse;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import okhttp3.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends QuarryBaseActivity {

    VideoView vidHolder;
    DelayedProgressDialog progressDialog;
    private PrefManager prefManager;
    /**
     * Static reference to the current instance, set in onCreate and passed to the connectivity
     * check.
     */
    public static Activity activity;
    private ArrayList<Data> cities = new ArrayList<>();
    private Login login = null;
    private boolean isUser = false;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefManager = new PrefManager(getApplicationContext());
        activity = this;
        // Leaves the choice of orientation to the system for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // creating object of
        // VideoView in xml file.
        vidHolder = findViewById(R.id.videoHolder);

        // splash video bundled as a raw resource
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash);
        // Places the video surface above the window so that it draws on top of the layout.
        vidHolder.setZOrderOnTop(true);

        vidHolder.setVideoURI(uri);

        vidHolder.requestFocus();

        // fetch the token once the video has finished
        vidHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                getToken();


            }
        });
        // Playback starts here, and because getToken runs only from the completion listener,
        // routing never happens before the video has ended.
        vidHolder.start();
        // From Android O on, the VideoView is told not to request audio focus, so other audio
        // keeps playing; on older versions transient focus on the music stream is requested, which
        // lets other audio duck.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vidHolder.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        } else {
            AudioManager audioManager =
                    (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            );
        }

        mAuth = FirebaseAuth.getInstance();
        // The outcome is only logged; routing does not wait for this sign-in and does not check
        // whether it worked.
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.e("FIREBASE", "signInAnonymously:success");

                        } else {
                            Log.e("FIREBASE", "signInAnonymously:failure", task.getException());

                        }
                    }
                });

        // The returned result is not used here.
        Utils.isConnectedtoInternet(activity);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate the video is already playing, so nothing happens. Once the video
        // has completed, returning to this screen plays it again, and its completion calls
        // getToken once more.
        if (vidHolder != null && !vidHolder.isPlaying()) {
            vidHolder.start();
        }
    }

    /**
     * Both routes use the same transition and finish this activity, so Back does not return to the
     * splash screen.
     */
    private void moveToNext() {
        if (prefManager.isLoggined()) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), ActivityLoginOption.class));
            overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
            finish();
        }
    }

    public void getToken() {
        String token = prefManager.getAccessToken();
        // An empty stored token is the only case that triggers a network request; any other value
        // goes straight to the delayed route.
        if (token.equals("")) {
            progressDialog = new DelayedProgressDialog();
            // displaying the progress dialog
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // Credentials.basic builds the value for an HTTP Basic Authorization header from the
            // user name and password.
            String credential = Credentials.basic("user", "YOUR_API_PASSWORD");
            // Uses the plain Retrofit instance because no access token exists yet.
            Call<RefreshTokenResponse> call = ApiClient.getRetrofitInstance().getAccessToken(credential);
            call.enqueue(new Callback<RefreshTokenResponse>() {
                @Override
                public void onResponse(Call<RefreshTokenResponse> call, Response<RefreshTokenResponse> response) {
                    // closing the progress dialog
                    Utils.hideProgressbar(progressDialog);

                    RefreshTokenResponse refreshTokenResponse;
                    // Retrofit gives a null body for non-2xx codes, so a 500 is logged here and
                    // then also leads to the offline screen below.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(getApplicationContext(), "Internal server error", call.request().url().toString());
                    }
                    // Only a non-null body moves on. A missing body or a network failure opens
                    // the offline screen, whose "try again" restarts this screen.
                    if (response.body() != null) {
                        refreshTokenResponse = response.body();
                        // The token is saved with the Bearer scheme prefix before routing, so
                        // later reads get the complete header value.
                        prefManager.setAccessToken("Bearer " + refreshTokenResponse.getRefreshData().getAccessToken());
                        moveToNext();
                    } else {
                        startActivity(new Intent(getApplicationContext(), NoInternetActivity.class));
                    }

                }

                @Override
                public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                    t.printStackTrace();
                    // closing the progress dialog
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(getApplicationContext(), t.getMessage(), call.request().url().toString());
                    // Unlike moveToNext, this leaves the splash activity unfinished, beneath the
                    // offline screen.
                    startActivity(new Intent(getApplicationContext(), NoInternetActivity.class));
                }
            });
        } else {
            Log.e("TOKEN", "getToken: token present");
            // Handler() binds to the calling thread's looper, here the main thread, so moveToNext
            // runs on it 3000 ms later.
            new Handler().postDelayed(this::moveToNext, 3000);
        }
    }
}
