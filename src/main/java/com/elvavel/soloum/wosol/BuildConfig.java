package com.elvavel.soloum.wosol;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
