/*
 * isLogin and getUid answer at once; the other methods report later through the listener passed to
 * init.
 */
package com.talveto.component.mobileqq;

/**
 * QQ, Weixin and visitor login; results go to the IMobileQQListener given to init.
 */
public interface IMobileQQSpi {
	void init(IMobileQQListener listener);

	void autoAuth();

	void showLoginWithQQ();

	void showLoginWithWeixin();

	void showLoginWithVisitor(String visitorId);

	void logout();

	boolean isLogin();

	String getUid();
}
