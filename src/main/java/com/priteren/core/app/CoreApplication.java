/*
 * Application base that, during onCreate, stores the application context in a static field
 * reachable through getAppContext and sets up Stetho with its default dumper plugins and WebKit
 * inspector modules. Every lifecycle and callback-registration override shown only forwards to the
 * superclass and adds no behaviour.
 */
package com.priteren.core.app;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.stetho.Stetho;

public class CoreApplication extends Application {

    /**
     * Static, so code without an Application reference can reach the context; it stays null until
     * initStetho has run.
     */
    protected static Context appContext;

    /**
     * Returns null if called before onCreate has reached initStetho.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Set-up hook for subclasses, which call it themselves once onCreate has run.
     */
    protected void init() {
    }

    /**
     * This is also the only place appContext is assigned, so a subclass that overrides this
     * without calling super leaves getAppContext returning null.
     */
    protected void initStetho() {
        appContext = getApplicationContext();
        Stetho.InitializerBuilder builder = Stetho.newInitializerBuilder(this);
        builder.enableDumpapp(Stetho.defaultDumperPluginsProvider(this));
        builder.enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this));
        Stetho.initialize(builder.build());
        Log.i(CoreApplication.class.getSimpleName(), "Stetho initialized!");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        // Superclass setup runs first; after initStetho returns, getAppContext gives a non-null
        // context.
        super.onCreate();
        initStetho();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks componentCallbacks) {
        super.registerComponentCallbacks(componentCallbacks);
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener onProvideAssistDataListener) {
        super.registerOnProvideAssistDataListener(onProvideAssistDataListener);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        super.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks componentCallbacks) {
        super.unregisterComponentCallbacks(componentCallbacks);
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener onProvideAssistDataListener) {
        super.unregisterOnProvideAssistDataListener(onProvideAssistDataListener);
    }
}
