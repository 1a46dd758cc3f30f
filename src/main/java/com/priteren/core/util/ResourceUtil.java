package com.priteren.core.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
