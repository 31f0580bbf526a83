/*
 * Holds compile-time constants that describe this module's build: the debug flag, the application
 * id, the build type, the flavor, and the version code and name.
 */
package com.alratec.module.share;

public final class ShareBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alratec.module.share";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "2.1.7";
}
