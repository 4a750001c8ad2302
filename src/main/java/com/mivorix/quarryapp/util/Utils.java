package com.mivorix.quarryapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.NoInternetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers for screens and adapters.
 */
public class Utils {

    /**
     * Format of notification date_added values sent by the backend.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Whether a network is up. When none is, the offline screen opens (its "try again" restarts
     * the app).
     */
    public static boolean isConnectedtoInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Intent intent = new Intent(context, NoInternetActivity.class);
        // repeated checks while it is on top do not stack more copies
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static void showProgressbar(DelayedProgressDialog dialog, FragmentManager manager) {
        if (dialog != null && manager != null) {
            dialog.show(manager, DelayedProgressDialog.class.getName());
        }
    }

    /**
     * Safe with null and when called twice.
     */
    public static void hideProgressbar(DelayedProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.dismissAllowingStateLoss();
    }

    public static void showToast(Context context, Activity activity, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showValidationAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the maintenance message in a dialog that cannot be dismissed; its button leaves the app.
     */
    public static void redirectMaintenance(Context context, String message) {
        Activity activity = (Activity) context;
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finishAffinity())
                .show();
    }

    /**
     * Calls the number when CALL_PHONE is granted, otherwise opens the dialer with it.
     */
    public static void makeCall(Context context, String number) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.fromParts("tel", number.replace(" ", ""), null));
        startSafely(context, intent);
    }

    /**
     * Opens the link in the browser.
     */
    public static void moveToWeb(String url, Context context) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startSafely(context, Intent.createChooser(intent, null));
    }

    /**
     * Applies the app's language (Sessions) to the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void setResources(Context context) {
        Locale locale = new Locale(new Sessions(context).getLanguage().equals("1") ? "en" : "ar");
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getTagForFragment(Fragment fragment) {
        return fragment.getClass().getName();
    }

    /**
     * The date moved by amount units of the Calendar field (e.g. Calendar.YEAR, -5).
     */
    public static Date addDateWithComponant(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" from the backend shown as e.g. "05 Mar 2024, 06:30 PM".
     */
    public static String getDateForNotification(String date) throws ParseException {
        if (date == null) {
            return "";
        }
        Date parsed = new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(date);
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(parsed);
    }

    private static void startSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
