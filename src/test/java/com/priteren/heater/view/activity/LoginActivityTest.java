/*
 * Exercises the login screen, with the rule marked accepted before each test. tryLogin fills phone
 * and password, clears old toasts, taps login and waits for a new toast, so each result is the
 * message from that attempt alone. The tests check the refusals for empty, badly formed, wrong and
 * unknown input. They also check that a good login opens DrawerMainActivity and stores a session
 * the server accepts, that a later start with isFromStart refills the fields and logs in by
 * itself, and that the eye icon toggles the password mask.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.DrawerMainActivity;
import com.priteren.heater.R;
import com.priteren.heater.util.Policy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Before
    public void acceptTerms() {
        // Runs before every test, so each one sees the rule as already accepted.
        Policy.getInstance().markRuleAccepted(RuntimeEnvironment.getApplication());
    }

    /** Fills the fields, taps login and returns the toast it brings. */
    private static String tryLogin(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.et_account)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        // Without the reset, the await below would pass at once on the previous attempt's toast.
        ShadowToast.reset();
        login.findViewById(R.id.acb_login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesWhatCannotLogIn() throws IOException {
        // register creates the account and returns its password, used here both as the good one
        // and, with a 0 appended, as the wrong one.
        String password = register(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入手机号！", tryLogin(login, "", password));
        assertEquals("请输入密码！", tryLogin(login, PHONE, ""));
        // A ten-digit number starting with 2 is refused as a badly formed phone.
        assertEquals("手机号格式不正确！", tryLogin(login, "2380000000", password));
        assertEquals("密码错误！", tryLogin(login, PHONE, password + "0"));
        assertEquals("用户不存在，请检查手机号是否输入正确?", tryLogin(login, "13800000009", password));
        // None of the failed attempts may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void goodLoginStoresTheSessionAndALaterStartLogsInByItself() throws IOException {
        String password = register(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.acb_login).performClick();
        // peek leaves the intent queued, so the get on the next line can still take it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DrawerMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored session is used directly against the device list to prove the server accepts
        // it.
        String session = PreferenceManager.getDefaultSharedPreferences(login).getString("preference_success_login_session", "");
        assertTrue(call("apiDeviceAction.do?method=getList", session).contains("\"success\":true"));

        LoginActivity later = Robolectric.buildActivity(LoginActivity.class,
                new Intent(login, LoginActivity.class).putExtra("isFromStart", true)).setup().get();
        // Started with isFromStart, the new screen must come up with both fields already filled
        // from the stored account.
        assertEquals(PHONE, ((TextView) later.findViewById(R.id.et_account)).getText().toString());
        assertEquals(password, ((TextView) later.findViewById(R.id.et_pwd)).getText().toString());
        // Idles half a second of main-looper time so work posted with a delay up to that long can
        // run before waiting for the started screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(DrawerMainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eyeTogglesPasswordVisibility() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView password = login.findViewById(R.id.et_pwd);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap flips the mask; idling lets the click's posted work finish before the check.
        login.findViewById(R.id.iv_eye).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.iv_eye).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
