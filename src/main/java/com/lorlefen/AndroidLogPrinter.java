/*
 * Default Printer that passes each call to the matching android.util.Log method with the same tag
 * and message. LogSettings.getPrinter creates one when no other printer was set. warning maps to
 * Log.w and wtf to Log.wtf.
 */
package com.lorlefen;

import android.support.annotation.NonNull;
import android.util.Log;

/** This is used to print logs by Android Log class. */
class AndroidLogPrinter implements Printer {
  @Override public void debug(@NonNull String tag, @NonNull String message) {
    Log.d(tag, message);
  }

  @Override public void error(@NonNull String tag, @NonNull String message) {
    Log.e(tag, message);
  }

  @Override public void warning(@NonNull String tag, @NonNull String message) {
    Log.w(tag, message);
  }

  @Override public void info(@NonNull String tag, @NonNull String message) {
    Log.i(tag, message);
  }

  @Override public void verbose(@NonNull String tag, @NonNull String message) {
    Log.v(tag, message);
  }

  @Override public void wtf(@NonNull String tag, @NonNull String message) {
    Log.wtf(tag, message);
  }
}
