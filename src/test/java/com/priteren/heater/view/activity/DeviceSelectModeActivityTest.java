/*
 * Drives the work-mode picker reached from a device's settings. The settings list's entry at
 * position 2 opens it, and open waits until its list shows five children. row reads a row's label
 * and adds a star when the row's radio drawable is the checked one. The test checks the saved mode
 * and that saving with no change is refused. It also checks that a tapped row becomes the checked
 * one and survives reopening, and that pulling the list down rereads a mode changed on the server.
 */
package com.priteren.heater.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceSelectModeActivityTest extends AppTestBase {

    /** Opens the mode screen from the settings and waits for its rows. */
    private static DeviceSelectModeActivity open(DeviceSetActivity set) {
        ((android.widget.ListView) DeviceSetActivityTest.fragment(set).getView().findViewById(android.R.id.list)).performItemClick(null, 2, 0);
        DeviceSelectModeActivity mode = next(set);
        // Five children are the four mode rows plus the child that row skips; reading any earlier
        // could find the list still empty.
        await(() -> ((RecyclerView) mode.findViewById(R.id.rv_list)).getChildCount() == 5);
        return mode;
    }

    /** The row's label, and "*" after it when its radio is checked. */
    private static String row(DeviceSelectModeActivity mode, int index) {
        // Child 0 is skipped, so index n reads child n+1: row(mode, 2) reads child 3, the same
        // view the test clicks further down to pick that mode.
        View row = ((RecyclerView) mode.findViewById(R.id.rv_list)).getChildAt(index + 1);
        // The checked state is taken from the resource the radio's drawable was created from,
        // because the row offers no checked flag the test can query.
        boolean checked = shadowOf(((ImageView) row.findViewById(R.id.iv_option)).getDrawable()).getCreatedFromResId() == R.drawable.ic_radio_checked;
        return ((TextView) row.findViewById(R.id.tv_device_mode)).getText() + (checked ? "*" : "");
    }

    @Test
    public void selectsTheWorkMode() throws Exception {
        loginAs("13800000005", "h00e04c819201");
        DeviceSetActivity set = DeviceSetActivityTest.openSettings(1);
        DeviceSelectModeActivity mode = open(set);
        assertEquals("标准模式*", row(mode, 0));
        assertEquals("速热模式", row(mode, 2));
        // Saving before any change must bring the unchanged-mode toast rather than a save.
        shadowOf(mode).clickMenuItem(R.id.action_set_temp);
        assertEquals("工作模式未变动，无需保存！", ShadowToast.getTextOfLatestToast());

        ((RecyclerView) mode.findViewById(R.id.rv_list)).getChildAt(3).performClick();
        // Runs the click's posted work so the radio drawables reflect the pick before the row is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("速热模式*", row(mode, 2));
        shadowOf(mode).clickMenuItem(R.id.action_set_temp);
        await(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening from the same settings screen makes the list read the mode again, so the star
        // on row 2 shows the choice was stored, not only drawn.
        DeviceSelectModeActivity again = open(set);
        assertEquals("标准模式", row(again, 0));
        assertEquals("速热模式*", row(again, 2));

        // pulling the list down reads the mode again
        call("apiDeviceCfgAction.do?method=setParam", DeviceInfoActivityTest.session(), "deviceGuid", "HT1904000001",
                "deviceSubuid", "1", "deviceType", "heater", "paramEnum.key", "15", "paramEnum.value", "3");
        RecyclerView list = again.findViewById(R.id.rv_list);
        drag(list, 10, 390);
        await(() -> row(again, 3).equals("夜间模式*"));

        // an HTTP error ends the pull, so the next pull is taken
        pullTwice(list, answer(500, "{}"));
    }
}
