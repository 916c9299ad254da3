package com.mitaza.app;

/**
 * The build's constants, as the Android build would generate them from the manifest (this build
 * has no Gradle step that writes them).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitaza.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2314;
  public static final String VERSION_NAME = "2.3.14";
}
