/*
 * Runs the app from its launcher screen and prints what the user would see on the screen it lands
 * on. start builds SplashActivity, takes the first intent it starts and builds that activity from
 * the intent. print then walks the window's view tree depth first.
 */
package com.wz95006631.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wz95006631.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Launches the app as Android does, SplashActivity
 * first, with the backend stand-in running, and prints the screen that the splash opened.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = nextStarted();
        // The class is loaded by name because the splash opens different screens depending on the
        // stored login state.
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        System.out.println("== Screen: " + screen.getClass().getSimpleName() + " " + started.getExtras());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children, so only visible text is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and EditTexts are TextViews too, so they print their text and, when one is
            // set, their hint after a bar.
            System.out.println("   [" + text.getText() + (text.getHint() != null ? " | " + text.getHint() : "") + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
