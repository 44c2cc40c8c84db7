/*
 * Registered per call name in NativeInvoker; it may answer later, and once or many times.
 */
package com.talveto.component.jni;

import org.json.JSONObject;

/**
 * Serves one native call by name; it answers through the callback.
 */
public interface NativeAsyncListener {
	void onInvoke(JSONObject data, NativeAsyncCallback callback);
}
