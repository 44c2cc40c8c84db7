/*
 * Login results from an IMobileQQSpi; MobileQQAgent forwards each one to the game as an event
 * object.
 */
package com.talveto.component.mobileqq;

public interface IMobileQQListener {
	void onLogin(String uid, String userType);

	void onLogout();

	void onLoginError(String msg);

	void onLoginCancel();

	void onAutoAuth(boolean isSuccess, String uid, String userType);
}
