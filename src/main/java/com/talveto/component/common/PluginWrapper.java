/*
 * Static holder; each init call overwrites the previous context.
 */
package com.talveto.component.common;

import android.content.Context;

/**
 * Keeps the application context for the plugins.
 */
public class PluginWrapper {
	private static Context CONTEXT = null;

	public static void init(Context context) {
		CONTEXT = context;
	}
}
