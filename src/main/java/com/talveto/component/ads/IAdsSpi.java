/*
 * The native calls showAds, showPush and checkRewards reach these, and each answers through its
 * callback.
 */
package com.talveto.component.ads;

/**
 * An ad plugin's side of AdsAgent.
 */
public interface IAdsSpi {
	void showAds(IAdsCallback callback);

	void showPush(IAdsCallback callback);

	void checkRewards(IAdsCallback callback);
}
