/*
 * Compile-time build constants: release build type, channel, version code and name, and debug and
 * logging switches, both of which are off.
 */
package com.alratec.app.buyer;

public final class AppConfig {
  public static final boolean DEBUG_MODE = false;
  public static final String PACKAGE_NAME = "com.alratec.app.bzy";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "xiaomi";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "2.2.1";
  public static final boolean LOG_ENABLED = false;
}
