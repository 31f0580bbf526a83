package com.lorlefen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Every PrettyLogger static method forwards to a single instance of this contract.
 */
public interface Logger {

  /**
   * Returns the live settings. PrettyLogger.tag reads the method count from them.
   */
  LogSettings init();

  /**
   * Returns the settings so further options can be chained after setting the tag.
   */
  LogSettings initWithTag(String tag);

  /**
   * Log something with a debug level.
   *
   * @param message to be logged with debug level.
   * @param args to be inserted in the message.
   */
  void debug(@NonNull String message, Object... args);

  /**
   * Clear current configuration setup for prettyLogger.
   */
  void clear();

  /**
   * PrettyLogger.header passes its title here.
   */
  void tag(@Nullable String tagName);

  /**
   * PrettyLogger.footer passes its argument here.
   */
  void header(@NonNull String title);

  /**
   * This method is used to set Tag and MethodCount for Logger.
   *
   * @param tag to be log with message.
   * @param methodCount to be log with message.
   */
  Logger tagWithMethodCount(@Nullable String tag, int methodCount);

  /**
   * Log a throwable together with a message.
   *
   * @param throwable to be logged.
   * @param message to be logged with throwable.
   * @param args to be inserted in the message.
   */
  void exception(@Nullable Throwable throwable, @NonNull String message, Object... args);

  /**
   * Write a log message to its destination.
   *
   * @param priority of the log message.
   * @param tag of the log message.
   * @param message to be logged.
   * @param throwable to be logged.
   */
  void log(int priority, @Nullable String tag, @NonNull String message,
                         @Nullable Throwable throwable);

  /**
   * Log the given object.
   *
   * @param object to be logged.
   */
  void logObject(Object object);

  /**
   * Log something with a error level.
   *
   * @param message to be logged with error level.
   * @param args to be inserted in the message.
   */
  void error(@NonNull String message, Object... args);

  /**
   * Log something with a warn level.
   *
   * @param message to be logged with warn level.
   * @param args to be inserted in the message.
   */
  void warn(@NonNull String message, Object... args);

  /**
   * Log something with a info level.
   *
   * @param message to be logged with info level.
   * @param args to be inserted in the message.
   */
  void info(@NonNull String message, Object... args);

  /**
   * Log something with a verbose level.
   *
   * @param message to be logged with verbose level.
   * @param args to be inserted in the message.
   */
  void verbose(@NonNull String message, Object... args);

  /**
   * What a terrible failure, Log something with a wtf level.
   *
   * @param message to be logged with wtf level.
   * @param args to be inserted in the message.
   */
  void wtf(@NonNull String message, Object... args);

}
