/*
 * One payment's outcome; PayAgent sends it to the game as isSuccess, msg and extMsg, with
 * isSuccess as text.
 */
package com.talveto.component.pay;

public interface IPayCallback {
	void callback(boolean isSuccess, String msg, String extMsg);
}
