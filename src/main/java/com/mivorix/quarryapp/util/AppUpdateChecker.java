package com.mivorix.quarryapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivorix.quarryapp.R;

import org.jsoup.Jsoup;

/**
 * Compares a hard-coded version with one read from the Play Store page. When they differ, it shows
 * an upgrade dialog, which cannot be cancelled when the store's major version is higher.
 */
public class AppUpdateChecker {

    boolean isForceUpdate = false;

    private final Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdate() {
        /*  Start Newversion API via Asynctask */
        new GetLatestVersion().execute();
    }

    /**
     * Must equal the released versionName. Otherwise the dialog appears even when the app is up to
     * date.
     */
    private String getCurrentVersion() {

        return "1.0.8";
    }

    /**
     * The task holds the outer instance, and through it the activity, until onPostExecute runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetLatestVersion extends AsyncTask<String, String, String> {

        private String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Reads the eighth ".hAyfc .htlgb" element. If the element is missing or the
                // request fails within 30 s, latestVersion stays null and no dialog is shown.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "com.mivorix.quarryapp"
                        + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
                return latestVersion;
            } catch (Exception e) {
                return latestVersion;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            String currentVersion = getCurrentVersion();
            final String[] APPVERSION = currentVersion.split("\\.");

            // Text whose major part is no number (a date, "varies with device") is no version.
            if (!TextUtils.isEmpty(latestVersion) && latestVersion.matches("\\d+(\\..*)?")) {

                Log.e("LATEST IF", "onPostExecute() returned: " + latestVersion);
                Log.e("CURRENT IF", "onPostExecute() returned: " + currentVersion);

                final String[] LATESTVERSION = latestVersion.split("\\.");

                // Both version strings begin with an integer major part, so parseInt succeeds.
                int majorCurrent = Integer.parseInt(APPVERSION[0]);
                int majorLatest = Integer.parseInt(LATESTVERSION[0]);

                // For example, "1.0.8" against "2.0.0" sets isForceUpdate, while "1.0.9" or "0.9"
                // does not.
                isForceUpdate = majorLatest > majorCurrent;

                /*  If new version is found than it will be shown new popup */

                if (!currentVersion.equals(latestVersion) && latestVersion != null) {

                    // Any textual difference reaches this point, not only a higher version.
                    androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View dialogView = inflater.inflate(R.layout.activity_upgrade, null);

                    TextView textViewUptadeNow = dialogView.findViewById(R.id.textViewUpdateNow);
                    TextView textViewVersionCurrent = dialogView.findViewById(R.id.textViewVersionCurrent);
                    TextView textViewVersionNew = dialogView.findViewById(R.id.textViewVersionNew);

                    builder.setView(dialogView);

                    AlertDialog alertDialog = builder.create();
                    // Only a forced update cannot be cancelled; the button only opens the store, so
                    // that dialog stays until the activity goes away.
                    alertDialog.setCancelable(!isForceUpdate);

                    textViewVersionCurrent.setText(activity.getString(R.string.currentVersion).concat(currentVersion));
                    textViewVersionNew.setText(activity.getString(R.string.newVersion).concat(latestVersion));

                    textViewUptadeNow.setOnClickListener(view -> {

                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    });


                    // Showing a dialog on a finishing activity fails, so it is skipped.
                    if (!activity.isFinishing()) {
                        try {

                            alertDialog.show();

                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
            }

        }
    }
}
