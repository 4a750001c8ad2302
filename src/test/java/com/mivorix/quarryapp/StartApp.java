/*
 * Starts the app as a user would: the splash screen via StartTest.launch, then the screen the
 * splash starts next, built from that intent. It prints the backend's base URL, the screen's class
 * name and every visible non-empty text on it.
 */
package com.mivorix.quarryapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivorix.quarryapp.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`): the backend stand-in, then the launcher in
 * Robolectric up to the screen it lands on, whose texts are printed.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        SplashActivity splash = StartTest.launch();
        waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent's component is turned into a class so that Robolectric builds exactly
        // the screen the splash chose.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Backend stand-in: " + backend.baseUrl());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that can't be found fails the run as an assertion error rather than a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static void print(View view) {
        // A view that isn't visible skips its whole subtree, so only what shows on screen is
        // printed. Empty TextViews are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
