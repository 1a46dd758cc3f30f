/*
 * Covers the device settings screen, a PreferenceFragment in fl_device_set reached through the
 * info screen's set menu. The helpers share one pattern: act, then await a visible result. loaded
 * waits for the temperature summary, which is set only once the device's values are applied, and
 * list waits until the fragment's ListView has rows. The tests check the power switch's round trip
 * to the server and which screen each list position opens. They also check how the clock entry
 * follows the device's clock type, and that a refused or failed power command leaves the switch as
 * it was.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.priteren.core.util.JsonUtils;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;
import com.priteren.heater.model.DeviceListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceSetActivityTest extends AppTestBase {

    /** Opens the settings of the given row of the main list through the info screen's menu, with its values read. */
    static DeviceSetActivity openSettings(int row) {
        // The info screen comes from the given row of the main list, and the settings screen is
        // the next activity it starts.
        DeviceInfoActivity info = DeviceInfoActivityTest.openDevice(row);
        shadowOf(info).clickMenuItem(R.id.action_set);
        return loaded(next(info));
    }

    private static DeviceSetActivity loaded(DeviceSetActivity set) {
        // A non-null temperature summary marks that the parameter answer has been applied, so the
        // other summaries can be read after this.
        await(() -> fragment(set).findPreference("key_settings_device_temp").getSummary() != null);
        return set;
    }

    static PreferenceFragment fragment(DeviceSetActivity set) {
        // Preferences are looked up through this fragment rather than the activity, since the
        // settings live inside it.
        return (PreferenceFragment) set.getFragmentManager().findFragmentById(R.id.fl_device_set);
    }

    private static ListView list(DeviceSetActivity set) {
        ListView list = fragment(set).getView().findViewById(android.R.id.list);
        // Rows are laid out after the fragment's view exists, so clicks and getChildAt must wait
        // for at least one.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /** Clicks the entry at the position and returns the screen it opened. */
    private static String clickEntry(DeviceSetActivity set, int position) {
        list(set).performItemClick(null, position, 0);
        // Only the started intent's class is compared; the screen it names is not built here.
        return shadowOf(set).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void powerSwitchSendsTheCommandAndEntriesOpenTheirScreens() throws Exception {
        loginAs("13800000002", "h00e04c819201", "h00e04c819202");
        DeviceSetActivity set = openSettings(1);
        SwitchPreference power = (SwitchPreference) fragment(set).findPreference("key_settings_device_power");
        // The switch widget in the first row is clicked rather than the preference, so the change
        // goes through the row's own click path.
        CompoundButton toggle = list(set).getChildAt(0).findViewById(android.R.id.toggle);
        assertTrue(toggle.isChecked());
        assertEquals("设定温度：55℃", fragment(set).findPreference("key_settings_device_temp").getSummary());
        assertEquals("标准模式", fragment(set).findPreference("key_settings_device_model").getSummary());

        toggle.performClick();
        await(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(power.isChecked());
        // Reads parameter 14 from the server to show that power off reached the device's stored
        // value, not only the switch.
        assertTrue(call("apiDeviceParamAction.do?method=get", DeviceInfoActivityTest.session(), "deviceGuid", "HT1904000001",
                "deviceSubuid", "1", "deviceType", "heater", "paramKey", "14").contains("\"value\":0"));

        // Positions 1 to 4 follow the power switch, which sits at position 0.
        assertEquals(DeviceSetTempActivity.class.getName(), clickEntry(set, 1));
        assertEquals(DeviceSelectModeActivity.class.getName(), clickEntry(set, 2));
        assertEquals(DeviceSetClockActivity.class.getName(), clickEntry(set, 3));
        assertEquals(DeviceFaultsActivity.class.getName(), clickEntry(set, 4));
        // device 2 has the countdown clock; a device without clock gets a disabled entry
        assertEquals(DeviceSetClock1Activity.class.getName(), clickEntry(openSettings(2), 3));
        // Setting parameter 18 to 0 on the server leaves the device with no clock type, so a
        // freshly built screen on the same intent must show the clock entry disabled and marked
        // not supported.
        call("apiDeviceCfgAction.do?method=setParam", DeviceInfoActivityTest.session(), "deviceGuid", "HT1904000001",
                "deviceSubuid", "1", "deviceType", "heater", "paramEnum.key", "18", "paramEnum.value", "0");
        DeviceSetActivity noClock = loaded(Robolectric.buildActivity(DeviceSetActivity.class, set.getIntent()).setup().get());
        Preference clock = fragment(noClock).findPreference("key_settings_device_set_clock");
        assertFalse(clock.isEnabled());
        assertEquals("不支持", clock.getSummary());

        // the clock type stays its own when the mode comes after it in the answer
        answer(200, "{\"success\":true,\"result\":[{\"key\":18,\"type\":\"ENUM\",\"value\":0},"
                + "{\"key\":15,\"type\":\"ENUM\",\"value\":2,\"options\":[\"2:速热模式\"]}]}");
        // The canned answer carries only the mode's own option text, so the summary shows that
        // label while key 18 still disables the clock entry.
        DeviceSetActivity swapped = loaded(Robolectric.buildActivity(DeviceSetActivity.class, set.getIntent()).setup().get());
        assertEquals("速热模式", fragment(swapped).findPreference("key_settings_device_model").getSummary());
        assertFalse(fragment(swapped).findPreference("key_settings_device_set_clock").isEnabled());
    }

    @Test
    public void refusedPowerCommandLeavesTheSwitch() throws Exception {
        // a device that went offline after its screen was opened
        loginAs("13800000008", "h00e04c819203");
        // The device list is fetched directly and its first row passed as current_device_item,
        // skipping the main and info screens.
        String rows = call("apiDeviceAction.do?method=getList", DeviceInfoActivityTest.session());
        Intent intent = new Intent().putExtra("current_device_item", JsonUtils.fromJson(rows, DeviceListModel.class).getRows().get(0));
        DeviceSetActivity set = loaded(Robolectric.buildActivity(DeviceSetActivity.class, intent).setup().get());
        CompoundButton toggle = list(set).getChildAt(0).findViewById(android.R.id.toggle);
        // This device's power starts off, so the click below asks to switch it on.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        await(() -> "设备离线，设置无效！".equals(ShadowToast.getTextOfLatestToast()));
        // Both the widget and the preference stay unchecked after the refusal.
        assertFalse(toggle.isChecked());
        assertFalse(((SwitchPreference) fragment(set).findPreference("key_settings_device_power")).isChecked());

        // an HTTP error on the command closes the loading dialog and leaves the switch too
        List<String> asked = answer(500, "{}");
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        // loginDialog is the tag the loading dialog is found by; its absence means the error path
        // has closed it.
        await(() -> asked.size() == 1 && set.getFragmentManager().findFragmentByTag("loginDialog") == null);
        assertFalse(toggle.isChecked());
    }
}
