package com.elderia.mobility.client;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elderia.mobility.client";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_SUFFIX = "";
  public static final String VERSION_NAME = "13.04.19619";
  public static final int VERSION_CODE = 130419619;
  public static final int TARGET_VERSION = 34;
}
