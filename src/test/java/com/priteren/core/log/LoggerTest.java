/*
 * Checks what Logger and LoggerPrinter write, as captured by Robolectric's ShadowLog. The static
 * Logger is checked with the application's settings, and again after a NONE level silences it. A
 * printer set to one method frame is checked for printing a thread line, its caller, the message
 * and the throwable, in that order.
 */
package com.priteren.core.log;

import com.priteren.heater.app.HeaterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Requires exactly one log entry under the tag and splits its message on newlines, because a
     * single call is written as one multi-line entry.
     */
    private static String[] lines(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertEquals(1, logs.size());
        return logs.get(0).msg.split("\n");
    }

    @Test
    public void loggerPrintsWithTheApplicationsSettings() {
        // HeaterApplication: its tag, three frames after an offset of two, no thread line.
        Logger.log("set %d", 55);
        String[] lines = lines(HeaterApplication.logTag);
        assertEquals(4, lines.length);
        assertEquals("set 55", lines[3]);
        // Because of the offset, the first printed frame is not this test's own method.
        assertFalse(lines[0].contains("LoggerTest"));

        ShadowLog.reset();
        // After NONE is set, the next log call must leave no entry under any tag, so the level
        // holds beyond the call that set it.
        Logger.tag("quiet").setLogLevel(LogLevel.NONE);
        Logger.log("hidden");
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void printerShowsThreadCallerAndThrowable() {
        LoggerPrinter printer = new LoggerPrinter();
        printer.tag("printer").setMethodCount(1);
        printer.log(new IllegalStateException("boom"), "hello");
        String[] lines = lines("printer");
        // Expected line order: the current thread's name, one caller frame naming this test
        // method, the message, then the throwable's class and text.
        assertEquals("Thread: " + Thread.currentThread().getName(), lines[0]);
        assertTrue(lines[1].contains("LoggerTest.printerShowsThreadCallerAndThrowable"));
        assertEquals("hello", lines[2]);
        assertTrue(lines[3].contains("IllegalStateException: boom"));
    }
}
