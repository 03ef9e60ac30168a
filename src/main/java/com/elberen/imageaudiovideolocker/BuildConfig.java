package com.elberen.imageaudiovideolocker;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
