/*
 * Bottom-anchored, full-width dialog for choosing an hour and minute in 24-hour format. setTime
 * and setOnTimePickerClickListener should be called before showing: the stored time is copied into
 * the picker only when onCreateDialog builds the views. There are two cancel controls and two
 * accept controls, an icon and a text for each, and all of them route through onClick to the
 * listener's onCancel or onTimeSet. The dialog never dismisses itself; the listener or owner must
 * close it.
 */
package com.priteren.heater.view.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.priteren.heater.R;

public class TimePickerDialog extends DialogFragment implements View.OnClickListener {
    TimePicker timePicker;
    ImageView cancelButton, acceptButton;
    TextView cancelTextView, sureTextView;
    /**
     * -1 means "not set". Only when both values are set does initViews apply them, so setTime(7,
     * 30) opens at 07:30 while setTime(-1, 30) keeps the picker's default.
     */
    private int initialHour = -1;
    private int initialMinute = -1;

    private OnTimePickerClickListener listener;

    /**
     * Takes effect only the next time the dialog is built; it does not change a picker already on
     * screen.
     */
    public void setTime(int hour, int minute) {
        initialHour = hour;
        initialMinute = minute;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ib_cancel:
            case R.id.tv_cancel:
                listener.onCancel();
                break;
            case R.id.ib_accept:
            case R.id.tv_sure:
                int hour, minute;
                // getHour and getMinute exist from API 23; older devices use getCurrentHour and
                // getCurrentMinute, which return Integer values that are unboxed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                listener.onTimeSet(hour, minute);
                break;

            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        initViews(dialog);
        return dialog;
    }

    public interface OnTimePickerClickListener {
        void onCancel();

        void onTimeSet(int hour, int minute);
    }

    public void setOnTimePickerClickListener(OnTimePickerClickListener listener) {
        this.listener = listener;
    }

    private void initViews(Dialog dialog) {
        timePicker = (TimePicker) dialog.findViewById(R.id.tp_choose_time);
        cancelButton = (ImageView) dialog.findViewById(R.id.ib_cancel);
        acceptButton = (ImageView) dialog.findViewById(R.id.ib_accept);

        cancelTextView = (TextView) dialog.findViewById(R.id.tv_cancel);
        sureTextView = (TextView) dialog.findViewById(R.id.tv_sure);

        // Set before the initial time is applied, so hours 0 to 23 show as they are and are not
        // converted to AM/PM.
        timePicker.setIs24HourView(true);
        if (initialHour != -1 && initialMinute != -1) {
            timePicker.setCurrentHour(initialHour);
            timePicker.setCurrentMinute(initialMinute);
        }

        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    @NonNull
    private Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomTimePickerDialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window animation style is set on the window attributes, separately from the dialog's
        // theme style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialog_style;
        dialog.setContentView(R.layout.layout_custom_timepicker_dialog);
        // A touch outside the dialog cancels it without passing through onClick, so the listener's
        // onCancel is not called in that case.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Pinned to the bottom edge at full screen width, with height wrapping the picker layout.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        return dialog;
    }
}
