package com.lorlefen;

/** An enum represent the log level in PrettyLogger. */
public enum LogLevel {

  /** Show all. */
  FULL,

  /** To disable all logging. */
  NONE,
}
