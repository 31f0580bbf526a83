/*
 * Mutable, chainable holder for logger options: each setter changes one field and returns the same
 * instance. Defaults are a method count of 2, thread info shown, offset 0 and level FULL.
 * getPrinter creates an AndroidLogPrinter the first time it is called with no printer set. reset
 * restores those four defaults but keeps the printer.
 */
package com.lorlefen;

public final class LogSettings {
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int methodOffset = 0;
    private LogLevel logLevel = LogLevel.FULL;
    private Printer printer;

    public LogSettings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public LogSettings setMethodCount(int methodCount) {
        // Negative counts are stored as 0, so -3 becomes 0.
        this.methodCount = methodCount < 0 ? 0 : methodCount;
        return this;
    }

    public LogSettings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogSettings setMethodOffset(int methodOffset) {
        this.methodOffset = methodOffset;
        return this;
    }

    public LogSettings setPrinter(Printer printer) {
        this.printer = printer;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public Printer getPrinter() {
        // Created lazily and kept, so later calls return the same printer.
        if (printer == null) {
            printer = new AndroidLogPrinter();
        }
        return printer;
    }

    public void reset() {
        methodCount = 2;
        methodOffset = 0;
        showThreadInfo = true;
        logLevel = LogLevel.FULL;
    }
}
