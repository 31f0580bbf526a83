/*
 * Checks that PrettyLogger puts its arguments into the message, writes it under the set tag or a
 * one-call tag, and writes nothing at log level NONE; a recording printer captures the output.
 */
package com.lorlefen;

import static org.junit.Assert.assertEquals;

import android.support.annotation.NonNull;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PrettyLoggerTest {

    /**
     * Records only debug and error calls, as tag|message (error adds |E|), so the assertions
     * compare exact strings; the other levels are dropped.
     */
    private static final class Lines implements Printer {
        final List<String> out = new ArrayList<>();
        @Override public void debug(@NonNull String tag, @NonNull String message) { out.add(tag + "|" + message); }
        @Override public void error(@NonNull String tag, @NonNull String message) { out.add(tag + "|E|" + message); }
        @Override public void warning(@NonNull String tag, @NonNull String message) { }
        @Override public void info(@NonNull String tag, @NonNull String message) { }
        @Override public void verbose(@NonNull String tag, @NonNull String message) { }
        @Override public void wtf(@NonNull String tag, @NonNull String message) { }
    }

    @Test
    public void formatsUnderTheTagAndLevelNoneSilencesIt() {
        Lines lines = new Lines();
        // With thread info hidden and a method count of zero, each call is expected to reach the
        // printer as one bare line.
        PrettyLogger.initWithTag("APP").setPrinter(lines).hideThreadInfo().setMethodCount(0);
        PrettyLogger.debug("token %s", "abc");
        assertEquals("APP|token abc", lines.out.get(0));

        PrettyLogger.tag("T2").debug("x");
        assertEquals("T2|x", lines.out.get(1));

        // After NONE, the list must still hold only the two earlier lines.
        PrettyLogger.init().setLogLevel(LogLevel.NONE);
        PrettyLogger.debug("hidden");
        assertEquals(2, lines.out.size());
    }
}
