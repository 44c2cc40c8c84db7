/*
 * Connects the game's login calls to an IMobileQQSpi. init registers one NativeInvoker listener
 * per call name. Action calls such as mobileQQLoginWithQQ send no reply of their own; their
 * results arrive later through the IMobileQQListener methods below. The game must make
 * mobileQQInit first, because that call stores the callback every later event uses and only then
 * hands this agent to the spi.
 */
package com.talveto.component.mobileqq;

import com.talveto.component.jni.NativeAsyncCallback;
import com.talveto.component.jni.NativeAsyncListener;
import com.talveto.component.jni.NativeInvoker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the native login calls through the IMobileQQSpi passed to init(). Every login event goes
 * back to the game through the callback of its "mobileQQInit" call, as {"event": ...}.
 */
public class MobileQQAgent implements IMobileQQListener {
	private static MobileQQAgent INSTANCE = null;
	private IMobileQQSpi mobileQQSpi = null;
	/**
	 * Callback of the latest mobileQQInit call. Every event goes to it, and a second mobileQQInit
	 * replaces it.
	 */
	private NativeAsyncCallback eventCallback = null;

	public static synchronized MobileQQAgent getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MobileQQAgent();
		}
		return INSTANCE;
	}

	/**
	 * The listeners read the field, not the argument, so a later init swaps the spi for every call
	 * name.
	 */
	public void init(IMobileQQSpi spi) {
		mobileQQSpi = spi;
		NativeInvoker invoker = NativeInvoker.getInstance();

		invoker.addAsyncListener("mobileQQInit", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				// Stored before spi.init, so an event the spi reports during init already has a
				// callback to reach.
				eventCallback = callback;
				mobileQQSpi.init(MobileQQAgent.this);
			}
		});
		invoker.addAsyncListener("mobileQQAutoAuth", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				mobileQQSpi.autoAuth();
			}
		});
		invoker.addAsyncListener("mobileQQLoginWithQQ", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				mobileQQSpi.showLoginWithQQ();
			}
		});
		invoker.addAsyncListener("mobileQQLoginWithWeixin", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				mobileQQSpi.showLoginWithWeixin();
			}
		});
		invoker.addAsyncListener("mobileQQLoginWithVisitor", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				// A missing visitorId reaches the spi as optString's default, not as null.
				mobileQQSpi.showLoginWithVisitor(data.optString("visitorId"));
			}
		});
		invoker.addAsyncListener("mobileQQLogout", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				mobileQQSpi.logout();
			}
		});
		invoker.addAsyncListener("mobileQQIsLogin", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				// Only this call and mobileQQGetUid answer on their own callback. Values go as
				// text, so isLogin arrives as "true" or "false".
				reply(callback, "isLogin", Boolean.toString(mobileQQSpi.isLogin()));
			}
		});
		invoker.addAsyncListener("mobileQQGetUid", new NativeAsyncListener() {
			public void onInvoke(JSONObject data, NativeAsyncCallback callback) {
				reply(callback, "uid", mobileQQSpi.getUid());
			}
		});
	}

	/**
	 * Replies an object of the given key and value pairs; a null value leaves its key out.
	 */
	private void reply(NativeAsyncCallback callback, String... keysAndValues) {
		// keysAndValues must alternate key and value with an even length; with an odd one, i + 1
		// runs past the end.
		JSONObject result = new JSONObject();
		try {
			// Steps by two. With ("event","login","uid","q1","userType","qq"), i takes 0, 2 and 4,
			// and the object gets three entries.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				result.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			// On a JSON error nothing is sent, so the game gets no event.
			e.printStackTrace();
			return;
		}
		callback.onInvoke(result);
	}

	public void onLogin(String uid, String userType) {
		// All events share one callback, and the game tells them apart by the event key.
		reply(eventCallback, "event", "login", "uid", uid, "userType", userType);
	}

	public void onLogout() {
		reply(eventCallback, "event", "logout");
	}

	public void onLoginError(String msg) {
		reply(eventCallback, "event", "loginError", "msg", msg);
	}

	public void onLoginCancel() {
		reply(eventCallback, "event", "loginCancel");
	}

	public void onAutoAuth(boolean isSuccess, String uid, String userType) {
		// isSuccess goes as the text "true" or "false"; a failed autoAuth, as the tests show,
		// arrives with no uid or userType.
		reply(eventCallback, "event", "autoAuth", "isSuccess", Boolean.toString(isSuccess), "uid", uid,
				"userType", userType);
	}
}
