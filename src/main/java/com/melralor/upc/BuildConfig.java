package com.melralor.upc;

import androidx.annotation.Keep;

@Keep
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melralor.upc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodGoogle";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "3.0.3";
  public static final boolean PASSPORT = false;
  public static final String PASSPORT_URL = "https://api.service.example/v1/verify/YOUR_PASSPORT_ID";
  public static final String MOBILE_SERVICE = "google";
  public static final String APP_SCHEME = "upc";
  public static final String CONFIG_FILE = "default.conf";
  public static final String FLAVOR_services = "google";
  public static final String FLAVOR_environment = "prod";
}
