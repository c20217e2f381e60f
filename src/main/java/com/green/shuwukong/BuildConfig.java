package com.green.shuwukong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.duoyou.matrix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "matrix";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "6.7";
  public static final String APP_ID = "";
  public static final String APP_KEY = "";
  public static final String downloadUrl = "";
  public static final String umengChannel = "";
}
