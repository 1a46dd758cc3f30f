package com.priteren.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class IntentUtil {

    public static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Each value goes in as an extra under its key; a Bundle keeps the value's own type
     * (Boolean, String, Integer or any other Serializable), so getBoolean, getString,
     * getSerializable etc. read it back.
     */
    public static void startActivity(Context context, Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(context, cls);
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
        }
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added, as FLAG_ACTIVITY_CLEAR_TASK only takes effect with it.
     */
    public static void startActivity(Context context, Class<?> cls, int flags) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity; it receives the result under requestCode. With anim the
     * new screen fades in.
     */
    public static void startForResult(Context context, Class<?> cls, boolean anim, int requestCode) {
        Activity activity = (Activity) context;
        activity.startActivityForResult(new Intent(context, cls), requestCode);
        if (anim) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
