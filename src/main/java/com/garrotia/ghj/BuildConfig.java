package com.garrotia.ghj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrotia.ghj";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "41343944413934";
  public static final String VERSION_NAME = "2.0.4";
  public static final int VERSION_CODE = 204;
}
