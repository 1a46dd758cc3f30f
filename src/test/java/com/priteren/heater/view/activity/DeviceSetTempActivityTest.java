/*
 * Tests the set-temperature screen opened from the settings list's entry at position 1. open waits
 * until the range line no longer reads 0.0℃ ~ 0.0, which marks that the limits have been loaded.
 * save types text into the field, taps the save menu and returns the latest toast at once, so a
 * result that needs the server is awaited instead. One test saves 60 and rereads it from a
 * reopened screen; the other walks through the refusals for empty, unchanged, too high and
 * malformed input.
 */
package com.priteren.heater.view.activity;

import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceSetTempActivityTest extends AppTestBase {

    /** Opens the temperature screen from the settings and waits for its values. */
    private static DeviceSetTempActivity open(DeviceSetActivity set) {
        ((android.widget.ListView) DeviceSetActivityTest.fragment(set).getView().findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        DeviceSetTempActivity temp = next(set);
        // Before the limits arrive the range line holds zeros, so that text is the not-ready
        // marker.
        await(() -> !text(temp, R.id.tv_set_temp_during).contains("0.0℃ ~ 0.0"));
        return temp;
    }

    private static String text(DeviceSetTempActivity temp, int id) {
        return ((TextView) temp.findViewById(id)).getText().toString();
    }

    /** Types the text and saves; returns the toast shown. */
    private static String save(DeviceSetTempActivity temp, String typed) {
        ((TextView) temp.findViewById(R.id.et_set_temp)).setText(typed);
        shadowOf(temp).clickMenuItem(R.id.action_set_temp);
        // Read immediately: the refusals below are asserted on this return value, while a
        // successful save's toast is awaited by the caller.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void setsTheTemperatureWithinTheLimits() throws Exception {
        loginAs("13800000004", "h00e04c819201");
        DeviceSetActivity set = DeviceSetActivityTest.openSettings(1);
        DeviceSetTempActivity temp = open(set);
        assertEquals("55", text(temp, R.id.et_set_temp));
        assertEquals("可设定范围：30.0℃ ~ 75.0℃", text(temp, R.id.tv_set_temp_during));

        save(temp, "60");
        await(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening reads the value again, so 60 there means it was stored.
        assertEquals("60", text(open(set), R.id.et_set_temp));
    }

    @Test
    public void refusesEmptyUnchangedAndOutOfRangeValues() throws Exception {
        loginAs("13800000006", "h00e04c819201");
        DeviceSetTempActivity temp = open(DeviceSetActivityTest.openSettings(1));
        assertEquals("温度为空，请输入！", save(temp, ""));
        assertEquals("设置温度未变化，无需保存！", save(temp, "55"));
        // 76 is one above the 75.0 upper limit shown in the range line.
        assertEquals("超过温度范围，请修改！", save(temp, "76"));
        // a lone decimal point is a format error, and the last good value is checked instead
        assertEquals("超过温度范围，请修改！", save(temp, "."));
        // Minus works from the last good value, 76, and one step gives 75.
        temp.findViewById(R.id.iv_set_temp_sub).performClick();
        assertEquals("75", text(temp, R.id.et_set_temp));
        // Parameter 13 on the server still holds 55, so none of the refused values was sent.
        assertTrue(call("apiDeviceParamAction.do?method=get", DeviceInfoActivityTest.session(), "deviceGuid", "HT1904000001",
                "deviceSubuid", "1", "deviceType", "heater", "paramKey", "13").contains("\"value\":55"));
    }
}
