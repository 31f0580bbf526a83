/*
 * Implements Logger by sending every level method into log(). log() picks a tag and a frame count,
 * builds one text from the optional thread name, the caller frames, the message and the stack
 * trace, and prints it line by line through the settings' Printer. The one-shot localTag and
 * localMethodCount apply only to the next call that gets past the NONE check. Each such call
 * resets them.
 */
package com.lorlefen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * The Logger behind PrettyLogger: formats the message with its arguments, adds thread info and
 * the calling methods as the settings ask, and hands each line to the settings' Printer.
 */
final class PrettyLoggerImpl implements Logger {

  private final LogSettings settings = new LogSettings();
  private String tag = "PRETTYLOGGER";
  private String localTag;
  /**
   * -1 means there is no one-shot override. Any value of 0 or more replaces the settings' method
   * count for one call.
   */
  private int localMethodCount = -1;

  @Override public LogSettings init() {
    return settings;
  }

  @Override public LogSettings initWithTag(String tag) {
    if (tag == null || tag.trim().length() == 0) {
      // A tag made only of spaces is refused just like null.
      throw new NullPointerException("tag may not be null or empty");
    }
    this.tag = tag;
    return settings;
  }

  @Override public void debug(@NonNull String message, Object... args) {
    log(Log.DEBUG, null, format(message, args), null);
  }

  @Override public void clear() {
    settings.reset();
  }

  @Override public void tag(@Nullable String tagName) {
    localTag = tagName;
  }

  @Override public void header(@NonNull String title) {
    // The title is not passed through format, so a % in it prints as written.
    log(Log.DEBUG, null, title, null);
  }

  @Override public Logger tagWithMethodCount(@Nullable String tag, int methodCount) {
    localTag = tag;
    localMethodCount = methodCount;
    return this;
  }

  @Override public void exception(@Nullable Throwable throwable, @NonNull String message, Object... args) {
    log(Log.ERROR, null, format(message, args), throwable);
  }

  @Override public void log(int priority, @Nullable String tag, @NonNull String message,
                            @Nullable Throwable throwable) {
    if (settings.getLogLevel() == LogLevel.NONE) {
      return;
    }
    // The tag is chosen in this order: the argument, then the one-shot tag, then the instance tag.
    // For example, tag("net") followed by debug(...) prints under net once, and the call after
    // that falls back.
    String logTag = !LogUtils.isEmpty(tag) ? tag : !LogUtils.isEmpty(localTag) ? localTag : this.tag;
    int methodCount = localMethodCount >= 0 ? localMethodCount : settings.getMethodCount();
    localTag = null;
    localMethodCount = -1;
    StringBuilder text = new StringBuilder();
    if (settings.isShowThreadInfo()) {
      text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
    }
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // Frames are counted from the first caller outside the logger, plus the configured offset.
    // With offset 0 and count 2, the caller and its caller are printed; the loop stops early if
    // the stack is shorter.
    int start = stackOffset(trace) + settings.getMethodOffset();
    for (int i = 0; i < methodCount && start + i < trace.length; i++) {
      StackTraceElement e = trace[start + i];
      text.append(e.getClassName()).append('.').append(e.getMethodName())
          .append(" (").append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
    }
    text.append(message);
    if (throwable != null) {
      text.append(" : ").append(LogUtils.getStackTrace(throwable));
    }
    print(priority, logTag, text.toString());
  }

  @Override public void logObject(Object object) {
    debug(String.valueOf(object));
  }

  @Override public void error(@NonNull String message, Object... args) {
    log(Log.ERROR, null, format(message, args), null);
  }

  @Override public void warn(@NonNull String message, Object... args) {
    log(Log.WARN, null, format(message, args), null);
  }

  @Override public void info(@NonNull String message, Object... args) {
    log(Log.INFO, null, format(message, args), null);
  }

  @Override public void verbose(@NonNull String message, Object... args) {
    log(Log.VERBOSE, null, format(message, args), null);
  }

  @Override public void wtf(@NonNull String message, Object... args) {
    log(Log.ASSERT, null, format(message, args), null);
  }

  private void print(int priority, String tag, String text) {
    Printer printer = settings.getPrinter();
    // Each line is a separate printer call at the same level. DEBUG and any priority not listed go
    // to debug.
    for (String line : text.split("\n")) {
      switch (priority) {
        case Log.ERROR: printer.error(tag, line); break;
        case Log.WARN: printer.warning(tag, line); break;
        case Log.INFO: printer.info(tag, line); break;
        case Log.VERBOSE: printer.verbose(tag, line); break;
        case Log.ASSERT: printer.wtf(tag, line); break;
        default: printer.debug(tag, line); break;
      }
    }
  }

  /** The first frame outside this logger and PrettyLogger. */
  private static int stackOffset(StackTraceElement[] trace) {
    // Returns the first index, from 2 on, whose class is neither logger class. If there is none,
    // trace.length makes log() print no frames.
    for (int i = 2; i < trace.length; i++) {
      String name = trace[i].getClassName();
      if (!name.equals(PrettyLoggerImpl.class.getName()) && !name.equals(PrettyLogger.class.getName())) {
        return i;
      }
    }
    return trace.length;
  }

  private static String format(String message, Object... args) {
    // With no arguments the message is returned as it is, so a % sign needs no escaping. With
    // arguments, a pattern that does not match them makes String.format throw.
    return args == null || args.length == 0 ? message : String.format(message, args);
  }
}
