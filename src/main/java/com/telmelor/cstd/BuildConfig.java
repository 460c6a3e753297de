package com.telmelor.cstd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telmelor.cstd";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "2.2.0";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
