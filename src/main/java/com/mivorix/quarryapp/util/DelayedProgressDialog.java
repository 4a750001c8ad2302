/*
 * Supplies only the spinner view. Utils shows it tagged by class name and dismisses it with state
 * loss allowed, so a late hide does not throw.
 */
package com.mivorix.quarryapp.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A spinner on a transparent, non-cancellable dialog. Shown and hidden through Utils.
 */
public class DelayedProgressDialog extends DialogFragment {

    public DelayedProgressDialog() {
        // Blocks dismissal by back press or an outside tap.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skipped when no dialog or window exists yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // No layout is inflated; a default indeterminate spinner is the whole view.
        return new ProgressBar(inflater.getContext());
    }
}
