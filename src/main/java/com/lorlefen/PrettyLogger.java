/*
 * Static front end over one shared Logger: every public method forwards to the instance in the
 * logger field. That instance is a PrettyLoggerImpl built when the class loads. Each init or
 * initWithTag call replaces it with a fresh one before applying the tag, so settings made on the
 * LogSettings from an earlier init stop applying. The priority constants reuse the
 * android.util.Log values for callers of log.
 */
package com.lorlefen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * This class provides methods to manage, print the logs in an organized and elegant way.
 */
@SuppressWarnings("WeakerAccess")
public final class PrettyLogger {

  public static final int ASSERT = Log.ASSERT;
  public static final int DEBUG = Log.DEBUG;
  public static final int ERROR = Log.ERROR;
  public static final int INFO = Log.INFO;
  public static final int VERBOSE = Log.VERBOSE;
  public static final int WARN = Log.WARN;

  private static final String TAG = "PRETTYLOGGER";
  /**
   * Shared by all static methods and reassigned only in initWithTag.
   */
  private static Logger logger = new PrettyLoggerImpl();

  private PrettyLogger() {
    // Empty constructor
  }

  /**
   * Initializes the logger with the default tag.
   */
  public static LogSettings init() {
    return PrettyLogger.initWithTag(TAG);
  }

  public static LogSettings initWithTag(String tag) {
    // A new instance is made on every call, so the tag and settings held by the old instance are
    // dropped.
    logger = new PrettyLoggerImpl();
    return logger.initWithTag(tag);
  }

  public static void clear() {
    logger.clear();
  }

  @NonNull public static Logger tag(@Nullable String tag) {
    // Changes only the tag, keeping the method count from the LogSettings returned by the current
    // instance's init.
    return logger.tagWithMethodCount(tag, logger.init().getMethodCount());
  }

  @NonNull public static Logger tagWithMethodCount(int methodCount) {
    return logger.tagWithMethodCount(null, methodCount);
  }

  @NonNull
  public static Logger tagWithMethodCount(@Nullable String tag, int methodCount) {
    return logger.tagWithMethodCount(tag, methodCount);
  }

  /**
   * Logs a message with some parameters with a debug log level.
   *
   * @param message The message you would like logged.
   * @param args to be inserted in the message.
   */
  public static void debug(@NonNull String message, Object... args) {
    logger.debug(message, args);
  }

  public static void logObject(Object object) {
    logger.logObject(object);
  }

  public static void logWithoutThrowable(@NonNull String message, Object... args) {
    // Passes a null throwable to the same exception call.
    logger.exception(null, message, args);
  }

  public static void exception(@Nullable Throwable throwable, @NonNull String message, Object... args) {
    logger.exception(throwable, message, args);
  }

  public static void info(@NonNull String message, Object... args) {
    logger.info(message, args);
  }

  public static void verbose(@NonNull String message, Object... args) {
    logger.verbose(message, args);
  }

  public static void warn(@NonNull String message, Object... args) {
    logger.warn(message, args);
  }

  public static void wtf(@NonNull String message, Object... args) {
    logger.wtf(message, args);
  }

  public static void header(@NonNull String title) {
    // Sends the title to the instance's tag method, not to header.
    logger.tag(title);
  }

    public static void footer(@NonNull String title) {
        // Sends the title to the instance's header method.
        logger.header(title);
    }

  public static void log(int priority, @Nullable String tag, @NonNull String message,
                         @Nullable Throwable throwable) {
    logger.log(priority, tag, message, throwable);
  }
}
