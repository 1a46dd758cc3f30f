/*
 * Checks the device detail screen. openDevice clicks a row of the main list and returns the
 * DeviceInfoActivity it starts. setParam changes one device parameter through the config API, and
 * ring draws the temperature view onto a bitmap canvas to read its three texts. The first test
 * sets a parameter before opening, then checks every status label and icon and the settings menu.
 * The second advances the looper ten seconds at a time to trigger polls, then serves an HTTP
 * error, then an expired session.
 */
package com.priteren.heater.view.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.DrawerMainActivity;
import com.priteren.heater.R;
import com.priteren.heater.model.vo.ApiDeviceVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceInfoActivityTest extends AppTestBase {

    /** Clicks the given row (1 = first device) of the logged-in main screen's list. */
    static DeviceInfoActivity openDevice(int row) {
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        // The wait needs more than row children so that getChildAt(row) exists. Per the method
        // comment, child 0 is not a device.
        await(() -> main.findViewById(R.id.rv_list) != null && ((RecyclerView) main.findViewById(R.id.rv_list)).getChildCount() > row);
        ((RecyclerView) main.findViewById(R.id.rv_list)).getChildAt(row).performClick();
        return next(main);
    }

    static String session() {
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "preference_success_login_session", "");
    }

    /** Sets one parameter of a device at the stand-in. */
    void setParam(String guid, String key, String value) throws Exception {
        // The sub-id is always 1 and the type always heater; only the guid, key and value vary
        // between calls.
        call("apiDeviceCfgAction.do?method=setParam", session(), "deviceGuid", guid, "deviceSubuid", "1",
                "deviceType", "heater", "paramEnum.key", key, "paramEnum.value", value);
    }

    private static String text(DeviceInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** The texts the temperature ring draws: number, subtitle, unit. */
    private static String ring(DeviceInfoActivity info) {
        // The 100 by 100 bitmap is only a drawing target. ShadowCanvas records the drawText calls
        // in order, so events 0, 1 and 2 are the number, subtitle and unit.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        info.findViewById(R.id.cpb_progress).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getDrawnTextEvent(0).text + " " + drawn.getDrawnTextEvent(1).text + " " + drawn.getDrawnTextEvent(2).text;
    }

    private static int image(DeviceInfoActivity info, int id) {
        // Drawables are compared by the resource id they were created from, since each lookup
        // yields a different object.
        return shadowOf(((ImageView) info.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheDeviceValuesAndOpensSettings() throws Exception {
        loginAs("13800000001", "h00e04c819201", "h00e04c819202");
        // Key 14 is set before the screen opens so its first load already sees it. openDevice(2)
        // then opens the second device, HT1904000002.
        setParam("HT1904000002", "14", "0");
        DeviceInfoActivity info = openDevice(2);
        await(() -> text(info, R.id.tv_cur_set_temp).contains("60"));

        assertEquals("60 当前温度 ℃", ring(info));
        assertEquals("设定温度：60℃", text(info, R.id.tv_cur_set_temp));
        assertEquals("节能模式", text(info, R.id.tv_label_dev_status_mode));
        assertEquals("正在保温", text(info, R.id.tv_label_dev_status_work));
        assertEquals(R.drawable.img_state_baowen, image(info, R.id.iv_dev_status_work));
        assertEquals("设备故障", text(info, R.id.tv_dev_status_error));
        assertEquals(R.drawable.img_state_work_fatal, image(info, R.id.iv_dev_status_error));
        assertEquals("已关机", text(info, R.id.tv_label_dev_status_power));
        assertEquals("已启用", text(info, R.id.tv_label_dev_status_clock));

        shadowOf(info).clickMenuItem(R.id.action_set);
        DeviceSetActivity set = next(info);
        assertEquals("HT1904000002", ((ApiDeviceVo) set.getIntent().getSerializableExtra("current_device_item")).getGuid());
    }

    @Test
    public void pollsEveryTenSecondsAndSendsAnExpiredSessionToLogin() throws Exception {
        loginAs("13800000007", "h00e04c819201");
        DeviceInfoActivity info = openDevice(1);
        // The test waits for the first poll result before changing parameters, so later changes
        // are seen only through the next poll.
        await(() -> ring(info).startsWith("42 "));
        assertEquals("未启用", text(info, R.id.tv_label_dev_status_clock));

        // a failed probe shows no number
        setParam("HT1904000001", "10", "0");
        setParam("HT1904000001", "13", "65");
        // Advancing ten seconds runs the next poll, which picks up both new values.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> text(info, R.id.tv_cur_set_temp).contains("65"));
        assertEquals("-- 当前温度 ℃", ring(info));

        // an HTTP error on a poll closes the loading dialog
        List<String> asked = answer(500, "{}");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Both conditions are needed: one entry in the returned list, and the loading fragment
        // tagged DeviceInfoActivity gone from the fragment manager.
        await(() -> asked.size() == 1 && info.getFragmentManager().findFragmentByTag("DeviceInfoActivity") == null);
        // Clearing the interceptors lets later requests reach the server again.
        client().interceptors().clear();

        PreferenceUtils.put(info, "preference_success_login_session", "expired");
        // The fresh screen is built from the same intent but reads the expired session, which must
        // send it to LoginActivity.
        DeviceInfoActivity stale = Robolectric.buildActivity(DeviceInfoActivity.class, info.getIntent()).setup().get();
        await(() -> shadowOf(stale).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
    }
}
