package com.talveto.component.usercenter;

/**
 * A plugin's user center, handed to UserCenterAgent.
 */
public interface IUserCenterSpi {
}
