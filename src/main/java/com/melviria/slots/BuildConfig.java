package com.melviria.slots;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melviria.skillslots";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skillslots";
  public static final int VERSION_CODE = 1026;
  public static final String VERSION_NAME = "1.1.26";
}
