package com.melrezo.action;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melrezo.action";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.48";
  public static final int VERSION_CODE = 258;
}
