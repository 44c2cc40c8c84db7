/*
 * Lets a plugin subclass override only the hooks it uses. getName() is the one IPlugin method it
 * must still write, since this abstract class leaves it out.
 */
package com.talveto.component;

import android.content.Intent;

import com.talveto.component.pay.IPaySpi;
import com.talveto.component.usercenter.IUserCenterSpi;

/**
 * Base of the plugins: no user center, no pay, empty lifecycle, and no exit.
 */
public abstract class DefaultPlugin implements IPlugin {
	public void init() {
	}

	public IUserCenterSpi getUserCenter() {
		return null;
	}

	public IPaySpi getPay() {
		return null;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * Boxed Boolean, as IPlugin declares it; this default always gives false, never null.
	 */
	public Boolean onExit() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
