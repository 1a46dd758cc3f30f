/*
 * Checks the splash screen. The application context is set before any activity exists. Within 600
 * ms of looper time, StartActivity starts LoginActivity with isFromStart set to true. The
 * StartActivity manifest entry carries FLAG_NO_HISTORY.
 */
package com.priteren.heater;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.priteren.core.app.CoreApplication;
import com.priteren.heater.view.activity.LoginActivity;
import com.priteren.heater.view.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginFromStart() throws Exception {
        assertNotNull(CoreApplication.getAppContext());
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Moves the looper clock 600 ms ahead, enough for the splash's delayed start of the login
        // screen to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromStart", false));
        // The splash must leave the history, or declining the terms brings the login screen back.
        ActivityInfo info = splash.getPackageManager()
                .getActivityInfo(new ComponentName(splash, StartActivity.class), 0);
        assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }
}
