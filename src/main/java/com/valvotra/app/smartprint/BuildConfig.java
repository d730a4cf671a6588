package com.valvotra.app.smartprint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valvotra.app.smartprint";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2019-3-26 16:45:29";
  public static final String GIT_COMMIT = "28563b2f";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.0.3";
  // Fields from build type: release
  public static final String BUILD_ENVIRONMENT = "production";
}
