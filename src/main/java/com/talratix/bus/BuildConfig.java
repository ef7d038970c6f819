package com.talratix.bus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talratix.bus.longkou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "longkou";
  public static final int VERSION_CODE = 406;
  public static final String VERSION_NAME = "4.06";
}
