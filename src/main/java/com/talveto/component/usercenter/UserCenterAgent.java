/*
 * Process-wide singleton created on first getInstance; init overwrites any earlier spi.
 */
package com.talveto.component.usercenter;

/**
 * Keeps the user center of the last plugin that has one.
 */
public class UserCenterAgent {
	private static UserCenterAgent INSTANCE = null;
	private IUserCenterSpi userCenterSpi = null;

	public static synchronized UserCenterAgent getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new UserCenterAgent();
		}
		return INSTANCE;
	}

	public void init(IUserCenterSpi spi) {
		userCenterSpi = spi;
	}
}
