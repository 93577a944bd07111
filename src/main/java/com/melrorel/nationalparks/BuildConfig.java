package com.melrorel.nationalparks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.brews.sandiego";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brewsandiegoProd";
  public static final int VERSION_CODE = 65;
  public static final String VERSION_NAME = "5.33";
  // Field from product flavor: brewsandiego
  public static final String FLAVOR_target = "brewsandiego";
  public static final int target = 11;
  // Field from product flavor: prod
  public static final String FLAVOR_wshost = "prod";
  public static final String wsCompanion = "";
  public static final String wsHost = "www.melrorel.com";
}
