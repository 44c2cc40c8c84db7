package com.tencent.midas.comm;

import android.util.Log;

/** Stand-in for Midas (pay SDK, not served by any registry): its logger writes to the Android log. */
public class APLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
