package com.priteren.core.util;

import android.widget.Toast;

import com.priteren.core.app.CoreApplication;

/**
 * Short toasts through the application context, so they need no activity.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(CoreApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(CoreApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
