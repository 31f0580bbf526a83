/*
 * Static string and throwable helpers; the private constructor blocks instances. isEmpty treats
 * null as empty. areEqual checks reference, then null, then length, then content. getStackTrace
 * turns a throwable's printed trace into a string.
 */
package com.lorlefen;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class LogUtils {

  private LogUtils() {}

  static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  static boolean areEqual(CharSequence a, CharSequence b) {
    if (a == b) return true;
    if (a == null || b == null) return false;
    int length = a.length();
    if (length != b.length()) return false;

    // When a String is compared with another CharSequence type, the char loop decides, so "ab"
    // equals a StringBuilder holding "ab".
    if (a instanceof String && b instanceof String) {
      return a.equals(b);
    } else {
      for (int i = 0; i < length; i++) {
        if (a.charAt(i) != b.charAt(i)) return false;
      }
    }
    return true;
  }

  static String getStackTrace(Throwable throwable) {

    if (throwable == null) return "";

    // An UnknownHostException anywhere in the cause chain yields an empty string.
    Throwable t = throwable;
    while (t != null) {
      if (t instanceof UnknownHostException) {
        return "";
      }
      t = t.getCause();
    }

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // The trace, with its causes, is written into the StringWriter; flush makes sure the buffered
    // text is there before it is read.
    throwable.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }
}
