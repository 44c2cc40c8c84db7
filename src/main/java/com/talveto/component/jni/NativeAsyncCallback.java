/*
 * Takes one call's JSON reply, which NativeInvoker passes to native code as text on the GL thread.
 */
package com.talveto.component.jni;

import org.json.JSONObject;

/**
 * The reply to one native call.
 */
public interface NativeAsyncCallback {
	void onInvoke(JSONObject result);
}
