package com.ralbetec.jalnoren.bbnetwork;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ralbetec.jalnoren.bbnetwork";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final int VERSION_CODE = 200005;
  public static final String VERSION_NAME = "2.0.5";
}
