package com.dh.config;

public final class BuildConfig {
	public final static String packageName = "com.dh.dh";
	public final static String debugKey = "debug";
	public final static boolean debugEnabled = Boolean.parseBoolean("true");
}
