/*
 * Shows TimePickerDialog from a plain Robolectric activity with a preset time and records every
 * listener call as text. It checks that each confirm view reports the picker's current time, that
 * each cancel view reports a cancel, that none of these clicks closes the dialog, and that a
 * preset given between two shows is used the next time.
 */
package com.priteren.heater.view.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TimePicker;

import com.priteren.heater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    public void startsAtThePresetAndReportsThePickedTime() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.setTime(7, 5);
        dialog.setOnTimePickerClickListener(new TimePickerDialog.OnTimePickerClickListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onTimeSet(int hour, int minute) {
                calls.add(hour + ":" + minute);
            }
        });
        dialog.show(host.getFragmentManager(), "picker");
        // show only commits a fragment transaction, which runs on the main looper; idling it
        // creates the dialog before getDialog and its views are read.
        ShadowLooper.idleMainLooper();
        Dialog shown = dialog.getDialog();
        TimePicker picker = shown.findViewById(R.id.tp_choose_time);
        assertTrue(picker.is24HourView());
        // Clicked before the picker is changed, so it reports the preset as 7:5, with the minute
        // unpadded because the listener builds the text with plain concatenation.
        shown.findViewById(R.id.ib_accept).performClick();
        picker.setHour(23);
        picker.setMinute(59);
        shown.findViewById(R.id.tv_sure).performClick();
        // Both cancel views call onCancel, which gives the two "cancel" entries.
        shown.findViewById(R.id.ib_cancel).performClick();
        shown.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList("7:5", "23:59", "cancel", "cancel"), calls);
        assertTrue(shown.isShowing());

        // a new preset applies when the same dialog is shown again
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        dialog.setTime(18, 30);
        dialog.show(host.getFragmentManager(), "picker");
        ShadowLooper.idleMainLooper();
        dialog.getDialog().findViewById(R.id.tv_sure).performClick();
        // The entry is at index 4 because the first show already recorded four calls.
        assertEquals("18:30", calls.get(4));
    }
}
