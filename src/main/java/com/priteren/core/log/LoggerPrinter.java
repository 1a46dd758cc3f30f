package com.priteren.core.log;

import android.util.Log;

/**
 * Prints through android.util.Log under the tag, with the thread name and methodCount caller
 * frames (skipping methodOffset frames above the Logger call) as Settings asks.
 */
public final class LoggerPrinter implements Printer {

    private final Settings settings = new Settings();
    private String tag = "LoggerPrinter";

    @Override
    public Settings tag(String tag) {
        this.tag = tag;
        return settings;
    }

    @Override
    public void log(Throwable t, String msg, Object... args) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (settings.isShowThreadInfo()) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // The first frame after the last Logger/LoggerPrinter frame is the caller.
        int start = 0;
        for (int i = 0; i < trace.length; i++) {
            String name = trace[i].getClassName();
            if (name.equals(Logger.class.getName()) || name.equals(LoggerPrinter.class.getName())) {
                start = i + 1;
            }
        }
        start += settings.getMethodOffset();
        for (int i = start; i < start + settings.getMethodCount() && i < trace.length; i++) {
            builder.append(trace[i]).append('\n');
        }
        builder.append(args.length == 0 ? msg : String.format(msg, args));
        if (t != null) {
            builder.append('\n').append(Log.getStackTraceString(t));
        }
        Log.d(tag, builder.toString());
    }
}
