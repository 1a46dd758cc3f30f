/*
 * Drives registration and password reset, both opened from the login screen's links and sending
 * their result back to it. openFromLogin taps a link, checks the requested class and builds that
 * screen from the same intent. requests adds a network interceptor to the shared OkHttp client
 * while an action runs and records each request as method, url and body. sendCode, submit and
 * handBackAndLogIn are then called in that order. The last of them checks that login is filled in
 * and that the server accepts the account.
 */
package com.priteren.heater.view.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;
import com.priteren.heater.util.Policy;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and reset password: the same flow on RegisterActivity and FindPwdActivity. */
public class RegisterActivityTest extends AppTestBase {

    /** Taps the login screen's link and builds the screen it asks a result from. */
    private static <T extends Activity> T openFromLogin(LoginActivity login, int link, Class<T> type) {
        login.findViewById(link).performClick();
        ShadowLooper.idleMainLooper();
        // peek keeps the request queued, so handBackAndLogIn can take it again later to deliver
        // the result.
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The screen is built from the requested intent itself, so it starts exactly as login
        // asked.
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Runs the action and returns each request the app sends meanwhile, as "method url body". */
    private static List<String> requests(Runnable action) throws Exception {
        List<Interceptor> interceptors = client().networkInterceptors();
        // A CopyOnWriteArrayList is used because the interceptor may add entries from the client's
        // thread while the test reads the list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // The body, if any, is written into a buffer for the record before the request goes on; a
        // request without a body records an empty one.
        Interceptor recorder = chain -> {
            Buffer body = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(body);
            }
            // Each entry holds method, url and body separated by spaces, which is why callers take
            // element 1 after a split as the url.
            requests.add(chain.request().method() + " " + chain.request().urlString() + " " + body.readUtf8());
            return chain.proceed(chain.request());
        };
        interceptors.add(recorder);
        try {
            action.run();
        } finally {
            // The finally removes the recorder even when an assert inside the action fails, so
            // later requests are not recorded.
            interceptors.remove(recorder);
        }
        return requests;
    }

    /** Taps send-code on the screen and returns the code the SMS brings; checks the sign sent and the button's countdown. */
    private String sendCode(Activity screen, String phone, String sign) throws Exception {
        List<String> sent = requests(() -> {
            ((TextView) screen.findViewById(R.id.cet_account)).setText(phone);
            screen.findViewById(R.id.acb_send_code).performClick();
            await(() -> "验证码发送成功，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Only the first recorded request is checked, so the tap's send-code request must be the
        // first one sent.
        assertTrue(sent.get(0).contains("sign=" + sign));
        Button button = screen.findViewById(R.id.acb_send_code);
        assertFalse(button.isEnabled());
        // Right after sending, the button is disabled and shows a 60-second countdown label.
        assertEquals("60秒后重新获取", button.getText().toString());
        // Idling 60 seconds of looper time runs the countdown to its end, which re-enables the
        // button with its first label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        // The code is read back from the server for that phone.
        return server.codeFor(phone);
    }

    /** Enters the code, taps the screen's submit button and returns the last toast. */
    private static String submit(Activity screen, String code) {
        ((TextView) screen.findViewById(R.id.cet_send_code)).setText(code);
        // Cleared so the wait below ends only on this submit's toast.
        ShadowToast.reset();
        screen.findViewById(R.id.acb_register).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the finished screen's result back to login and checks login logs in with what it filled. */
    private void handBackAndLogIn(LoginActivity login, Activity screen, String phone, String password) throws Exception {
        assertTrue(screen.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The finished screen's result code and intent are fed to login as a returned activity
        // result.
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals(password, ((TextView) login.findViewById(R.id.et_pwd)).getText().toString());
        // Logging in through the API with the handed values proves the account exists with that
        // password.
        assertTrue(call("apiLoginAction.do?method=login", null, "username", phone, "password", password).contains("\"success\":true"));
    }

    @Test
    public void registerWithTheCodeHandsTheAccountToLogin() throws Exception {
        // The rule is accepted before the login screen is built.
        Policy.getInstance().markRuleAccepted(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity register = openFromLogin(login, R.id.tv_go_register, RegisterActivity.class);
        String code = sendCode(register, "13800000001", "8d358bee3f48eb650f095921bf9fecc4");
        assertEquals("验证码错误！", submit(register, code + "0"));
        assertFalse(register.isFinishing());
        assertEquals("注册成功，自动跳转到登陆界面！", submit(register, code));
        // After registration the code itself is expected as the password handed to login.
        handBackAndLogIn(login, register, "13800000001", code);
    }

    @Test
    public void resetWithTheCodeHandsTheNewPasswordToLogin() throws Exception {
        // The account must exist before its password can be reset.
        register("13900000002");
        Policy.getInstance().markRuleAccepted(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity findPwd = openFromLogin(login, R.id.tv_go_findpwd, FindPwdActivity.class);
        String code = sendCode(findPwd, "13900000002", "f4e53760fc103d8847609715450ce3d3");
        ((TextView) findPwd.findViewById(R.id.cet_pwd)).setText("new pass");
        ((TextView) findPwd.findViewById(R.id.cet_confirm_pwd)).setText("new pas");
        // Even with the right code, a confirmation one letter short is refused.
        assertEquals("两次输入的密码不一致！", submit(findPwd, code));
        ((TextView) findPwd.findViewById(R.id.cet_confirm_pwd)).setText("new pass");
        assertEquals("验证码错误！", submit(findPwd, code + "0"));
        assertFalse(findPwd.isFinishing());
        // the new password travels in the POST body, not in the url
        List<String> sent = requests(() -> assertEquals("修改密码成功，自动跳转到登陆界面！", submit(findPwd, code)));
        // Element 1 of the split is the url, so the new password must appear only in the body.
        assertTrue(sent.get(0).startsWith("POST ") && !sent.get(0).split(" ")[1].contains("newpassword="));
        handBackAndLogIn(login, findPwd, "13900000002", "new pass");
    }
}
