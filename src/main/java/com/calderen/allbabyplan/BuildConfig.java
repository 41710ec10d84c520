package com.calderen.allbabyplan;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
