package com.tornedex.etrucksoft;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.fleetapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "2.10";
  // Fields from build type: release
  public static final String SERVER_URL = "https://mobile-api.fleet.example:8800/";
}
