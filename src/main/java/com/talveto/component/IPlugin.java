/*
 * Declares what each configured plugin offers: an optional user center and pay SPI, plus hooks
 * that receive the main Activity's lifecycle, its results and its new intents.
 */
package com.talveto.component;

import android.content.Intent;

import com.talveto.component.pay.IPaySpi;
import com.talveto.component.usercenter.IUserCenterSpi;

/**
 * A plugin named in the channel config's "plugin.classes"; ComponentManager hands it the
 * Activity's lifecycle.
 */
public interface IPlugin {
	void init();

	String getName();

	IUserCenterSpi getUserCenter();

	IPaySpi getPay();

	void onResume();

	void onPause();

	void onDestroy();

	/**
	 * Boxed Boolean; the shown DefaultPlugin answers false.
	 */
	Boolean onExit();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
