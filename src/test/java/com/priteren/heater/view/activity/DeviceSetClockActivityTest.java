/*
 * Checks the two clock screens, each a PreferenceFragment in fl_device_set built directly on the
 * user's first device. open reads the stored login session and fetches the device list with it. It
 * then builds the given activity type on the first row and idles the main looper so the fragment
 * is attached before returning it. pick clicks an entry and sets the latest dialog's time picker,
 * leaving the caller to choose which button accepts it. The tests cover a schedule time that is
 * refused when unchanged, then saved and reread, the countdown switch and its left time, and an
 * offline device keeping its old value.
 */
package com.priteren.heater.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.TimePicker;

import com.priteren.core.util.JsonUtils;
import com.priteren.core.util.PreferenceUtils;
import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;
import com.priteren.heater.model.DeviceListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Both clock screens (DeviceSetClockActivity for clock type 2, DeviceSetClock1Activity for type 1). */
public class DeviceSetClockActivityTest extends AppTestBase {

    /** Opens the screen on the user's first device, as DeviceSetActivity does, and returns its settings. */
    private PreferenceFragment open(Class<? extends Activity> type) throws IOException {
        // The session is read from the same preference the login screen stores, so loginAs must
        // run before open.
        String session = PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "preference_success_login_session", "");
        Intent intent = new Intent().putExtra("current_device_item",
                JsonUtils.fromJson(call("apiDeviceAction.do?method=getList", session), DeviceListModel.class).getRows().get(0));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling lets posted fragment work finish, so findFragmentById finds the settings
        // fragment.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fl_device_set);
    }

    /** Clicks the entry and returns the time picker it opens, set to the given time. */
    private static Dialog pick(PreferenceFragment screen, Preference entry, int hour, int minute) {
        // The click goes through the fragment's preference screen, the same path a tap in the list
        // takes.
        entry.performClick(screen.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        // The picker is taken as the most recent dialog, so nothing else may open a dialog between
        // the click and this line.
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker timePicker = picker.findViewById(R.id.tp_choose_time);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        return picker;
    }

    private static String summary(Preference preference) {
        // String.valueOf turns a null summary into the text null, so the await conditions can call
        // equals without a null check.
        return String.valueOf(preference.getSummary());
    }

    @Test
    public void scheduleIsPickedSavedAndReadAgain() throws IOException {
        loginAs("13800000011", "h00e04c819201");
        PreferenceFragment screen = open(DeviceSetClockActivity.class);
        Preference start = screen.findPreference("key_settings_device_clock_2_start");
        await(() -> summary(start).equals("11:00"));
        assertEquals("13:00", summary(screen.findPreference("key_settings_device_clock_2_end")));

        // the picker opens at the saved time; accepting it unchanged sends nothing
        Dialog picker = pick(screen, start, 11, 0);
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("时间未修改,无需修改", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so the time can be changed in place, as the
        // next lines do.
        assertTrue(picker.isShowing());
        TimePicker time = picker.findViewById(R.id.tp_choose_time);
        time.setHour(9);
        time.setMinute(5);
        picker.findViewById(R.id.tv_sure).performClick();
        // Hour 9 and minute 5 must show as 09:05, each part padded to two digits.
        await(() -> summary(start).equals("09:05"));
        assertFalse(picker.isShowing());

        // A new screen reads the schedule from the server again, so 09:05 there proves the save
        // was stored.
        Preference again = open(DeviceSetClockActivity.class).findPreference("key_settings_device_clock_2_start");
        await(() -> summary(again).equals("09:05"));
    }

    @Test
    public void countdownIsSwitchedOnAndSetAndReadAgain() throws IOException {
        loginAs("13800000012", "h00e04c819202");
        PreferenceFragment screen = open(DeviceSetClock1Activity.class);
        SwitchPreference clock = (SwitchPreference) screen.findPreference("key_settings_device_clock");
        Preference left = screen.findPreference("key_settings_device_clock_left_time");
        await(() -> summary(left).equals("06:00"));
        assertFalse(clock.isChecked());
        assertEquals("07:30", summary(screen.findPreference("key_settings_device_clock_left_work_time")));

        // await polls until the switch reads checked instead of asserting right after the click.
        clock.performClick(screen.getPreferenceScreen());
        await(clock::isChecked);
        // The countdown picker is accepted with ib_accept, whereas the schedule picker uses
        // tv_sure.
        pick(screen, left, 2, 30).findViewById(R.id.ib_accept).performClick();
        await(() -> summary(left).equals("02:30"));

        PreferenceFragment again = open(DeviceSetClock1Activity.class);
        await(() -> summary(again.findPreference("key_settings_device_clock_left_time")).equals("02:30"));
        // The switch is read back as well, so both the on state and 02:30 are shown to be stored.
        assertTrue(((SwitchPreference) again.findPreference("key_settings_device_clock")).isChecked());
    }

    @Test
    public void offlineDeviceRefusesTheChange() throws IOException {
        loginAs("13800000014", "h00e04c819203");
        PreferenceFragment screen = open(DeviceSetClockActivity.class);
        Preference end = screen.findPreference("key_settings_device_clock_3_end");
        // This device's third schedule ends at 22:00 before the change is tried.
        await(() -> summary(end).equals("22:00"));
        pick(screen, end, 23, 0).findViewById(R.id.tv_sure).performClick();
        await(() -> "设备离线，设置无效！".equals(ShadowToast.getTextOfLatestToast()));
        // After the offline refusal the summary still shows the old end time.
        assertEquals("22:00", summary(end));
    }
}
