/*
 * Splash screen that opens LoginActivity half a second after it becomes visible, passing
 * "isFromStart" as true and fading between the two screens.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.priteren.core.util.IntentUtil;
import com.priteren.heater.R;
import com.priteren.heater.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity {

    /**
     * Posts to the main thread's queue; navigateRunnable holds the pending task so that onResume
     * and onDestroy can remove it.
     */
    Handler handler = new Handler();
    Runnable navigateRunnable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending task stops a destroyed splash screen from still opening the login
        // screen.
        handler.removeCallbacks(navigateRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new runnable is created and posted on every resume, so coming back to this screen
        // schedules navigation again; one still pending from an earlier resume is removed first.
        handler.removeCallbacks(navigateRunnable);
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("isFromStart", true);
                // The map is passed to IntentUtil with "isFromStart" set to true; this activity is
                // not finished here.
                IntentUtil.startActivity(context, LoginActivity.class, map);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        handler.postDelayed(navigateRunnable, 500);
    }

    /**
     * Empty, because onCreate inflates the layout directly and nothing needs binding.
     */
    protected void initViews() {
    }

}
