/*
 * Compile-time constants that describe this module's build: a release, non-debug build with no
 * flavor and its version code and name.
 */
package com.alratec.module.order;

public final class ModuleBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alratec.module.order";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "2.2.1";
}
