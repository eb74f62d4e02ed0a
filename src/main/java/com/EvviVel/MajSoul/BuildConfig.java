package com.EvviVel.MajSoul;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.EvviVel.MajSoul";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.13_GP";
  public static final int VERSION_CODE = 100173;
}
