/*
 * Reads the text on the calling thread, then posts the Toast to the main Activity's UI thread.
 */
package com.talveto.component.view;

import android.app.Activity;
import android.widget.Toast;

import com.talveto.component.ComponentManager;

import java.util.Map;

/**
 * Shows the "message" entry as a short Toast on the main Activity.
 */
public class MessageShower {
	public static void showToastMessage(Map<String, String> msg) {
		final Activity activity = ComponentManager.getMainActivity();
		// Read before posting, so a later change to the map doesn't alter the toast.
		final String text = msg.get("message");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
