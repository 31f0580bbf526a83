/*
 * Output sink for finished log lines, with one method per level that takes a tag and a message.
 * LogSettings supplies AndroidLogPrinter when no other printer is set.
 */
package com.lorlefen;

import android.support.annotation.NonNull;

/** A way to customize how the log is printed. */
public interface Printer {

  void debug(@NonNull String tag, @NonNull String message);

  void error(@NonNull String tag, @NonNull String message);

  void warning(@NonNull String tag, @NonNull String message);

  void info(@NonNull String tag, @NonNull String message);

  void verbose(@NonNull String tag, @NonNull String message);

  void wtf(@NonNull String tag, @NonNull String message);
}
