package com.tencent.msdk.tools;

import android.util.Log;

/** Stand-in for MSDK: its logger writes to the Android log. */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
