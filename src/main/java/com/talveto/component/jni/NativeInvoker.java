/*
 * Bridges the game's native code and the Java services. Native code calls onNativeInvoke with a
 * call name and JSON text. The text is parsed on the calling thread, the listener registered under
 * that name runs on the UI thread, and each reply is queued back to the GL thread and handed to
 * nativeCallback with the caller's id. initWithGLView must have run before any reply is sent,
 * because replies are queued through that view.
 */
package com.talveto.component.jni;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.talveto.component.ComponentManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's way into Java: each named native call runs the listener registered under that name,
 * and its reply goes back to the native side on the GL thread.
 */
public class NativeInvoker {
	private static NativeInvoker INSTANCE = null;
	private GLSurfaceView glView = null;
	/**
	 * Keyed by call name and filled by the agents' init methods; invokeAsync reads it on the UI
	 * thread.
	 */
	private Map<String, NativeAsyncListener> listeners = new HashMap<String, NativeAsyncListener>();

	public static synchronized NativeInvoker getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NativeInvoker();
		}
		return INSTANCE;
	}

	public void initWithGLView(GLSurfaceView view) {
		glView = view;
	}

	/**
	 * A later listener under the same name replaces the earlier one.
	 */
	public void addAsyncListener(String name, NativeAsyncListener listener) {
		listeners.put(name, listener);
	}

	/**
	 * Runs the listener on the caller's thread. An unknown name is only logged, so no callback
	 * fires and the native side gets no reply.
	 */
	public void invokeAsync(String name, JSONObject data, NativeAsyncCallback callback) {
		NativeAsyncListener listener = listeners.get(name);
		if (listener == null) {
			Log.e("SECOM", "native call [" + name + "] has no listener.");
			return;
		}
		listener.onInvoke(data, callback);
	}

	/**
	 * Called by the game's native code with the call's JSON text and the id of its native callback.
	 */
	public static void onNativeInvoke(final String name, String data, final long callbackId) {
		final JSONObject json;
		try {
			// Parsing happens before any thread switch, so bad JSON is logged and dropped without
			// reaching a listener.
			json = new JSONObject(data);
		} catch (JSONException e) {
			Log.e("SECOM", "native call [" + name + "] has bad data: " + data, e);
			return;
		}
		// Listeners run on the main thread, where they may touch views and start activities.
		ComponentManager.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				getInstance().invokeAsync(name, json, new NativeAsyncCallback() {
					public void onInvoke(final JSONObject result) {
						// Each reply the listener gives becomes one nativeCallback with the same
						// callbackId. A listener that answers many times, such as the login event
						// stream, therefore reaches native code many times.
						getInstance().glView.queueEvent(new Runnable() {
							public void run() {
								nativeCallback(callbackId, result.toString());
							}
						});
					}
				});
			}
		});
	}

	private static native void nativeCallback(long callbackId, String result);
}
