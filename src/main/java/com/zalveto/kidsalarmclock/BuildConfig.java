package com.zalveto.kidsalarmclock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalveto.kidsalarmclock";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.0";
}
