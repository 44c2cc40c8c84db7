/*
 * A plugin's payment service; each callback call becomes one reply to the game's pay call.
 */
package com.talveto.component.pay;

public interface IPaySpi {
	void pay(PayInfo payInfo, IPayCallback callback);

	String getName();
}
