package com.priteren.core.util.ime;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.priteren.core.util.InputUtil;

public class HideIMEUtil {

    /**
     * Wraps the activity's window callback so a touch that starts outside the focused EditText
     * hides the soft keyboard. A later setSupportActionBar replaces the window callback, and with
     * it this wrapper.
     */
    public static void wrap(final Activity activity) {
        Window window = activity.getWindow();
        window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                View focus = activity.getCurrentFocus();
                if (event.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
                    Rect rect = new Rect();
                    focus.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        InputUtil.hideKeyboard(activity);
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        });
    }
}
