package com.galdavel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdavel";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.1.7";
  public static final int BuildCode = 102;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
