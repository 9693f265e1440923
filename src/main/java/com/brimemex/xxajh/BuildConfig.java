package com.brimemex.xxajh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pg1.ttngh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vnGp";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "1.0.164";
  public static final String FLAVOR_region = "vn";
  public static final String FLAVOR_channel = "gp";
  public static final String pl = "gp";
  public static final int mainSize = 1947993389;
  public static final String vnObb = "vnobb";
}
