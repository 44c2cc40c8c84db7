/*
 * Bridges native calls to an advertising implementation supplied through init(). After init(),
 * four named native requests are served: three forward to the stored IAdsSpi and relay its result
 * as a JSON object, while "getCode" answers directly with the app's version code. A request only
 * gets a reply if that JSON object is built without an exception.
 */
package com.talveto.component.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talveto.component.ComponentManager;
import com.talveto.component.jni.NativeAsyncCallback;
import com.talveto.component.jni.NativeAsyncListener;
import com.talveto.component.jni.NativeInvoker;

import org.json.JSONObject;

public class AdsAgent {

	private static AdsAgent INSTANCE = null;
	private IAdsSpi adsSpi = null;

	/**
	 * Lazily created on first use; synchronized so that two threads cannot each create an
	 * instance.
	 */
	public static synchronized AdsAgent getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AdsAgent();
		}
		return INSTANCE;
	}

	/**
	 * The handlers read adsSpi when each request arrives, so the implementation stored by the
	 * latest init() call is the one used.
	 */
	public void init(IAdsSpi spi) {
		adsSpi = spi;

		NativeInvoker.getInstance().addAsyncListener("showAds",
				new NativeAsyncListener() {
					public void onInvoke(JSONObject data,
							final NativeAsyncCallback callback) {
						adsSpi.showAds(new IAdsCallback() {
							public void callback(boolean isSuccess,
									String msg, String extMsg) {

								JSONObject result = new JSONObject();
								try {
									// isSuccess is sent as the string "true" or "false", not as a
									// JSON boolean, so native code must compare strings.
									result.put("isSuccess",
											Boolean.toString(isSuccess));
									result.put("msg", msg);
									result.put("extMsg", extMsg);
								} catch (Exception e) {
									e.printStackTrace();
									// Returning here skips callback.onInvoke, so native code gets
									// no reply for this request.
									return;
								}
								callback.onInvoke(result);
							}
						});
					}
				});
		
		NativeInvoker.getInstance().addAsyncListener("showPush",
				new NativeAsyncListener() {
					public void onInvoke(JSONObject data,
							final NativeAsyncCallback callback) {
						adsSpi.showPush(new IAdsCallback() {
							public void callback(boolean isSuccess,
									String msg, String extMsg) {

								JSONObject result = new JSONObject();
								try {
									result.put("isSuccess",
											Boolean.toString(isSuccess));
									result.put("msg", msg);
									result.put("extMsg", extMsg);
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
								callback.onInvoke(result);
							}
						});
					}
				});

		NativeInvoker.getInstance().addAsyncListener("getCode",
				new NativeAsyncListener() {
					public void onInvoke(JSONObject data,
							final NativeAsyncCallback callback) {
						JSONObject result = new JSONObject();
						try {
							// Stored as a JSON number, unlike the string flags in the other
							// replies.
							result.put("versionCode",getVersionCode());
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						callback.onInvoke(result);
					}
				});
		NativeInvoker.getInstance().addAsyncListener("checkRewards",
				new NativeAsyncListener() {
					public void onInvoke(JSONObject data,
							final NativeAsyncCallback callback) {
						adsSpi.checkRewards(new IAdsCallback() {
							public void callback(boolean isSuccess,
									String msg, String extMsg) {

								JSONObject result = new JSONObject();
								try {
									result.put("isSuccess",
											Boolean.toString(isSuccess));
									result.put("msg", msg);
									result.put("extMsg", extMsg);
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
								callback.onInvoke(result);
							}
						});
					}
				});
	}

	/**
	 * Reads the version code from the main activity's own package info, which needs
	 * ComponentManager.init() to have set that activity. Returns 0 when the package lookup fails.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		Context context = ComponentManager.getMainActivity();
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
