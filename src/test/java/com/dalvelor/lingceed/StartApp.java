/*
 * Prints a trace of the app starting against the test portal: the portal's address, the
 * Application class, then the launcher activity named by the package manager, built through the
 * full setup lifecycle, and each non-empty visible text on its first screen. It asserts nothing.
 */
package com.dalvelor.lingceed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvelor.lingceed.ui.LingCeedApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the portal stand-in and the manifest's launcher activity under
 * Robolectric, printing the texts its first screen shows.
 */
public class StartApp extends PortalTest {

    @Test
    public void start() {
        LingCeedApplication app = LingCeedApplication.getApplication();
        System.out.println("portal stand-in at " + PORTAL.address());
        System.out.println("application started: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            // A launcher class that is not on the classpath ends the run with a message instead of
            // a failure.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("the launcher " + name + " is not built yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition is already true, so waitFor idles the main looper once, which runs the
        // work that setup posted.
        waitFor(() -> true);
        System.out.println("first screen: " + name);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void print(View view) {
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
