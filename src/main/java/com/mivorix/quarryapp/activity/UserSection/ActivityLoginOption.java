/*
 * Serves as the entry screen: it offers login, registration and a help call, and on opening asks
 * the server whether a newer app version exists or maintenance is active. onCreate builds the
 * Sessions and PrefManager helpers, then init wires the three buttons, requests the Firebase Cloud
 * Messaging token into PrefManager, and starts checkMaintenanceMode. That response leads either to
 * updateCheckPopUp, which compares the server version against the fixed string from
 * getCurrentVersion, or to a redirect to the maintenance screen. The stored FCM token is read
 * later by ActivityRegisterStepFourMemberShip when it submits a new account.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.MaintenanceMode.ResponseMaintenanceMode;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.firebase.messaging.FirebaseMessaging;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLoginOption extends AppCompatActivity {

    Context context;
    TextView textViewLogin, textViewRegister, textViewNeedHelp;
    DelayedProgressDialog progressDialog;

    PrefManager prefManager;
    Sessions sessions;

    /**
     * Assigned during construction, before onCreate runs; this works only because
     * getCurrentVersion reads no instance state. The value is compared as text against the
     * server's androidVersion.
     */
    String currentVersion = getCurrentVersion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option2);

        context = this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);

        init();
    }

    public void init() {
        textViewLogin = findViewById(R.id.textViewLogin);
        textViewRegister = findViewById(R.id.textViewRegister);
        textViewNeedHelp = findViewById(R.id.textViewNeedHelp);

        textViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityEmailLogin.class));
            }
        });

        textViewRegister.setOnClickListener(view -> startActivity(new Intent(context, ActivityRegisterStepOne.class)));

        textViewNeedHelp.setOnClickListener(view -> {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum below is 0 only when
            // both are granted; one denial gives -1 and two give -2, and either case sends the
            // request with code 100.
            int callPhoneGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            int readContectGranted = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CONTACTS);

            if (callPhoneGranted + readContectGranted != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActivityLoginOption.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 100);
            }
            // Runs straight after the request is issued, without waiting for the user's answer to
            // the permission prompt.
            Utils.makeCall(context, "+973 00000000");
        });

        // Token retrieval is asynchronous; on failure the listener returns early, and any token
        // PrefManager already held stays in place for the registration request that reads it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    String fireBaseToken = task.getResult();

                    // Store and log
                    prefManager.setFcmToken(fireBaseToken);
                    Log.e("API", ": "+prefManager.getFcmtoken() );

                });

        checkMaintenanceMode();
    }

    /**
     * Runs on each init, behind a progress dialog that both callbacks hide. The holder is passed
     * to the client factory and then filled with the created ApiInterface, and the request is sent
     * through holder.get().
     */
    public void checkMaintenanceMode() {
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String acessToken = prefManager.getAccessToken();
        // requireNonNull makes a null client fail here with a NullPointerException rather than
        // later at create.
        myServiceHolder.set(Objects.requireNonNull(ApiClient.getNewAuthorizedClient(context, acessToken, myServiceHolder)).create(ApiInterface.class));

        myServiceHolder.get().checkMaintenanceMode().enqueue(new Callback<ResponseMaintenanceMode>() {
            @Override
            public void onResponse(@NotNull Call<ResponseMaintenanceMode> call, @NotNull Response<ResponseMaintenanceMode> response) {
                Utils.hideProgressbar(progressDialog);

                // A 500 is logged with the request URL; it is not a successful response, so none
                // of the checks below run for it.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if(response.body().getData() != null) {

                            // Offer the update only when the server reports a different version
                            if(response.body().getData().getAndroidVersion() != null
                                    && !currentVersion.equals(response.body().getData().getAndroidVersion())) {
                                // Any difference opens the dialog, whether higher or lower: a
                                // server value of "1.0.9" or "1.0.7" against "1.0.8" both show it.
                                updateCheckPopUp(response.body().getData().getAndroidVersion());
                            }
                            else {
                                // Reached only when the versions match or the server sends no
                                // version, so an update prompt takes precedence over maintenance.
                                // Any value other than "0" redirects, e.g. "1" opens the
                                // maintenance screen with the server message, or with the default
                                // text when that message is empty.
                                if (!response.body().getData().getAndroidMaintenance().equals("0")) {

                                    if(!response.body().getData().getMessage().equals("")) {
                                        Utils.redirectMaintenance(context,response.body().getData().getMessage());
                                    } else {
                                        Utils.redirectMaintenance(context,getString(R.string.weRePerformingSomeMaintenanceAtTheMoment));
                                    }


                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseMaintenanceMode> call, @NotNull Throwable t) {
                // Network or parsing failures are logged with the exception message and URL, and
                // the screen stays usable without the check.
                t.printStackTrace();
                Utils.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });

    }

    /**
     * Builds a dialog from activity_upgrade that shows the current and new versions; its only
     * wired action opens this package's store listing.
     */
    public void updateCheckPopUp(String newVersion) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.activity_upgrade, null);
        RelativeLayout relativeLayoutUpdateNow = dialogLayout.findViewById(R.id.relativeLayoutUpdateNow);
        TextView textViewVersionCurrent = dialogLayout.findViewById(R.id.textViewVersionCurrent);

        TextView textViewVersionNew= dialogLayout.findViewById(R.id.textViewVersionNew);

        builder.setView(dialogLayout);
        final AlertDialog alertDialogConfirmation = builder.create();

        // Back presses and outside touches cannot close it.
        alertDialogConfirmation.setCancelable(false);

        textViewVersionCurrent.setText(getString(R.string.currentVersion).concat(" " +currentVersion ));
        textViewVersionNew.setText(getString(R.string.newVersion).concat(" " +newVersion));

        relativeLayoutUpdateNow.setOnClickListener(v -> {
            try {
                // The market: scheme needs an installed store app; if none handles it, the
                // exception message is printed and the dialog stays open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        });

        alertDialogConfirmation.show();
    }

    /**
     * Fixed version string. The comparison is exact text equality, so this string has to match the
     * server's androidVersion character for character, or the update dialog opens on every launch.
     */
    private String getCurrentVersion() {
        return "1.0.8";
    }
}
