package com.priteren.core.log;

/**
 * FULL prints every log, NONE prints nothing.
 */
public enum LogLevel {
    FULL,
    NONE
}
