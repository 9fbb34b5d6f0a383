/*
 * Walks the app's first screens under Robolectric and prints them. start builds the launcher
 * activity, prints and accepts the dialog it shows, prints the notice screen, advances the main
 * looper past its delay, and then follows each activity that the previous one started, with next
 * building it from the recorded intent. printViews turns each view tree into text lines.
 */
package com.jalnoren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oo.sdk.NoticeSplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its manifest joins it and prints each screen a user goes through.
 * Run: mvn -B -q test -Dtest=AppStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    static void print(String screen, View root) {
        System.out.println("== " + screen);
        printViews(root);
    }

    /**
     * A hidden view ends the walk for its whole subtree. A TextView with text prints its class,
     * text and first link target, and a childless view with an id and a background prints the
     * resource names of both.
     */
    private static void printViews(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            String urls = text.getUrls().length > 0 ? "  -> " + text.getUrls()[0].getURL() : "";
            System.out.println("  [" + kind + "] " + text.getText() + urls);
        } else if (view.getBackground() != null && view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "] image "
                    + view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
        }
        // Children are visited depth first in layout order, so the lines follow the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Activity next(Activity from) {
        // Takes the next activity start the shadow recorded; if nothing was started, the intent is
        // null and the call throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("-> starts " + intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views exist before they
        // are printed.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The started class must be on the test class path, or the lookup failure becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity launcher = Robolectric.buildActivity(NoticeSplashActivity.class).setup().get();
        // The dialog the launcher showed during setup is fetched as the latest one Robolectric
        // recorded.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        print("Terms dialog", dialog);
        System.out.println("-> taps 同意 (agree)");
        // The button id is looked up by name at run time, so it must exist in the app package's
        // resources.
        dialog.findViewById(dialog.getResources().getIdentifier("btn_agree", "id", launcher.getPackageName())).performClick();
        print("Age notice (NoticeSplashActivity)", launcher.getWindow().getDecorView());
        System.out.println("-> waits 2.5 s");
        // Idling the main looper for 3 s runs everything posted for up to that time, which covers
        // the 2.5 s wait.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity splash = next(launcher);
        System.out.println("== SplashActivity (finishing: " + splash.isFinishing() + ")");
        Activity game = next(splash);
        print("Game main activity", game.getWindow().getDecorView());
    }
}
