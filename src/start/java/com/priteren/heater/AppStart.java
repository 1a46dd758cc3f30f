/*
 * Runs the app end to end once, as a JUnit test under Robolectric. It starts ApiServer on loopback
 * and sets the heater.api system property to that server. It builds StartActivity and advances the
 * looper so the splash hands over. It then builds the activity the splash started, with the same
 * intent, and prints the visible texts of both screens and of any dialog still showing. The server
 * is stopped in a finally block whether or not a step throws.
 */
package com.priteren.heater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priteren.heater.view.activity.StartActivity;
import com.priteren.stubs.api.ApiServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the API stand-in on 127.0.0.1, then StartActivity under
 * Robolectric with the app pointed at the stand-in; prints the screen the splash hands over to.
 * Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the heater.port system property; the default 0 lets the OS pick a
        // free port, which server.port() then reports.
        ApiServer server = ApiServer.start(Integer.getInteger("heater.port", 0));
        // Set before any activity is built, so the property is already in place when the app first
        // looks for its API base.
        System.setProperty("heater.api", "http://127.0.0.1:" + server.port());
        try {
            Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
            print(splash);
            // Moves the main looper's clock one second ahead so the splash's delayed hand-over
            // runs; without this no started intent is recorded and next is null.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Built with the very intent the splash sent, so that intent's extras reach the new
            // screen.
            Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Runs what the new screen posted during setup before its texts are read.
            ShadowLooper.idleMainLooper();
            print(screen);
            // The latest dialog Robolectric saw in the process; its texts are printed only while
            // it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                printTexts(dialog.getWindow().getDecorView(), "    ");
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Resolves the class from the intent's explicit component name; a name that cannot be
            // loaded becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "    ");
    }

    /**
     * Walks the view tree depth first and prints the text of every non-empty TextView at one
     * indent. A view that is not VISIBLE is skipped along with its whole subtree, so hidden texts
     * never print. Buttons extend TextView, so their labels print too.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
