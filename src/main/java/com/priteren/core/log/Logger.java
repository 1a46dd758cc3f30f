package com.priteren.core.log;

/**
 * Static facade over one shared LoggerPrinter; it cannot be instantiated.
 */
public final class Logger {

    private static final Printer printer = new LoggerPrinter();

    private Logger() { }

    /**
     * Set tag.
     * @param tag tag string.
     * @return Settings
     */
    public static Settings tag(String tag) {
        return printer.tag(tag);
    }

    /**
     * Print content data.
     * @param msg message string.
     * @param args args.
     */
    public static void log(String msg, Object... args) {
        // Always logs without a Throwable.
        printer.log(null, msg, args);
    }
}
