package com.elrolor.ysdinghuo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elrolor.pisenmore1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pinsheng";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.0.22";
}
