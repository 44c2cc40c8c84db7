/*
 * Stores the Activity and the notification icon resource id for each init call; a later init
 * overwrites both.
 */
package com.talveto.component.notice;

import android.app.Activity;

/**
 * Keeps the Activity and the icon of local notifications (-1: no icon).
 */
public class LocalPush {
	private static Activity ACTIVITY = null;
	private static int ICO_RESOURCE_ID = -1;

	public static void init(Activity activity, int icoResourceId) {
		ACTIVITY = activity;
		ICO_RESOURCE_ID = icoResourceId;
	}
}
