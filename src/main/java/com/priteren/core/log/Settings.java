/*
 * Mutable logging options whose setters return this so calls can be chained. The defaults are two
 * methods, thread info shown, offset zero and full log level.
 */
package com.priteren.core.log;

public final class Settings {

    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int methodOffset = 0;
    private LogLevel logLevel = LogLevel.FULL;

    public Settings setMethodCount(int methodCount) {
        // Negative counts clamp to zero, so -3 becomes 0; the offset setter does no such clamping.
        this.methodCount = methodCount < 0 ? 0 : methodCount;
        return this;
    }

    public Settings setMethodOffset(int offset) {
        this.methodOffset = offset;
        return this;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public Settings disableThreadInfo() {
        this.showThreadInfo = false;
        return this;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public Settings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
