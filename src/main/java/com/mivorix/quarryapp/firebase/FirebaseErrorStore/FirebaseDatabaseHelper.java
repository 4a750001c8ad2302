package com.mivorix.quarryapp.firebase.FirebaseErrorStore;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Error log: each failed call or server error becomes a record under "errors" in Firebase
 * Realtime Database.
 */
public class FirebaseDatabaseHelper {

    public static void storeToFirebase(Context context, String message, String url) {
        Map<String, Object> record = new HashMap<>();
        record.put("message", message);
        record.put("url", url);
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        try {
            FirebaseDatabase.getInstance().getReference("errors").push().setValue(record);
        } catch (RuntimeException e) {
            // logging an error must never break the screen that hit it
            Log.e("FirebaseDatabaseHelper", "error not stored", e);
        }
    }
}
