/*
 * One ad request's outcome; the game receives it as isSuccess, msg and extMsg.
 */
package com.talveto.component.ads;

public interface IAdsCallback {
	void callback(boolean isSuccess, String msg, String extMsg);
}
