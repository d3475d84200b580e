package com.dalridex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.CartoonRingtones2019";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.0.1";
  public static final int VERSION_CODE = 4;
}
