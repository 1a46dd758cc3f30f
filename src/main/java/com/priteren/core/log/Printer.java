package com.priteren.core.log;

/**
 * Contract Logger forwards to; tag returns Settings so options can be chained.
 */
public interface Printer {

    /**
     * Set log tag.
     * @param tag tag string.
     * @return Settings
     */
    Settings tag(String tag);

    /**
     * Prints content data.
     * @param t Throwable.
     * @param msg message string.
     * @param args args.
     */
    void log(Throwable t, String msg, Object... args);
}
