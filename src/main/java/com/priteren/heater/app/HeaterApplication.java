/*
 * Starts the app through the core application and then sets up the shared logger's tag, level and
 * stack trace formatting.
 */
package com.priteren.heater.app;

import com.priteren.core.app.CoreApplication;
import com.priteren.core.log.LogLevel;
import com.priteren.core.log.Logger;
import com.priteren.core.log.Settings;

public class HeaterApplication extends CoreApplication {
    public static String logTag = "HeaterApplication";

    @Override
    protected void init() {
        super.init();
        // The settings object returned for this tag is changed in place, so these calls take
        // effect for later logging under the tag.
        Settings settings = Logger.tag(logTag);
        // Three stack frames are shown per log entry, skipping the first two, and thread details
        // are left out.
        settings.setMethodCount(3);
        settings.disableThreadInfo();
        settings.setLogLevel(LogLevel.FULL);
        settings.setMethodOffset(2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the core onCreate has finished, so the logger is set up only once the base
        // app is ready.
        init();
    }
}
