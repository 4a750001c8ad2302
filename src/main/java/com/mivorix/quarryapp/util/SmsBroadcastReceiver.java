/*
 * One broadcast yields at most one callback on the listener field. Every guard below returns
 * quietly, so a caller waiting for a result gets none when any check fails.
 */
package com.mivorix.quarryapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * SMS User Consent receiver: hands the consent intent to the listener, or reports a timeout.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Read on each broadcast, so it must be set before one arrives.
     */
    public SmsBroadcastReceiverListener smsBroadcastReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null
                || smsBroadcastReceiverListener == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        // Codes other than SUCCESS and TIMEOUT fall through with no callback.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                // Passed on unchecked, so the listener may receive null; starting the intent shows
                // the consent prompt.
                smsBroadcastReceiverListener.onSuccess(consentIntent);
                break;
            case CommonStatusCodes.TIMEOUT:
                smsBroadcastReceiverListener.onFailure();
                break;
        }
    }

    public interface SmsBroadcastReceiverListener {
        void onSuccess(Intent intent);

        void onFailure();
    }
}
