/*
 * Turns the game's pay call into a PayInfo read from its JSON fields and passes it to the stored
 * IPaySpi. The spi's answer becomes the call's reply. One listener serves every pay call, and
 * calling init again replaces both the spi and the listener.
 */
package com.talveto.component.pay;

import com.talveto.component.jni.NativeAsyncCallback;
import com.talveto.component.jni.NativeAsyncListener;
import com.talveto.component.jni.NativeInvoker;

import org.json.JSONObject;

/**
 * Serves the native "pay" call through the IPaySpi of the last plugin that has one.
 */
public class PayAgent {
	private static PayAgent INSTANCE = null;
	private IPaySpi paySpi = null;

	public static synchronized PayAgent getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PayAgent();
		}
		return INSTANCE;
	}

	public void init(IPaySpi spi) {
		paySpi = spi;

		NativeInvoker.getInstance().addAsyncListener("pay",
				new NativeAsyncListener() {
					public void onInvoke(JSONObject data,
							final NativeAsyncCallback callback) {
						// The opt getters never throw; a missing price becomes NaN and a missing
						// count 0, so a bare {"tradeId":"t1"} still builds a PayInfo.
						PayInfo payInfo = new PayInfo(data.optString("productId"),
								data.optString("productName"), data.optDouble("price"),
								data.optInt("count"), data.optString("tradeId"));
						// Whenever the spi answers, the reply goes through the
						// NativeAsyncCallback, which queues it for the GL thread.
						paySpi.pay(payInfo, new IPayCallback() {
							public void callback(boolean isSuccess,
									String msg, String extMsg) {
								// Same form as AdsAgent's replies.
								JSONObject result = new JSONObject();
								try {
									result.put("isSuccess",
											Boolean.toString(isSuccess));
									result.put("msg", msg);
									result.put("extMsg", extMsg);
								} catch (Exception e) {
									// A JSON error sends no reply at all.
									e.printStackTrace();
									return;
								}
								callback.onInvoke(result);
							}
						});
					}
				});
	}
}
