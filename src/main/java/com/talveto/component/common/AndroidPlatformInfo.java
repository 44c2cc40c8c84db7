/*
 * Static holder; each init call replaces the Activity kept before.
 */
package com.talveto.component.common;

import android.app.Activity;

/**
 * Keeps the main Activity that the platform details are read from.
 */
public class AndroidPlatformInfo {
	private static Activity ACTIVITY = null;

	public static void init(Activity activity) {
		ACTIVITY = activity;
	}
}
