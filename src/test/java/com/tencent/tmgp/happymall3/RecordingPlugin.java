/*
 * Test double for a channel plugin: each lifecycle hook appends a short tag to CALLS, so a test
 * can read which hooks ran and in what order. getPay returns the plugin itself, and its pay stores
 * the PayInfo in paid and reports success at once. Both fields are static, so every instance, Oppo
 * included, writes to the same list and slot, and their contents carry over from one instance to
 * the next.
 */
package com.tencent.tmgp.happymall3;

import android.content.Intent;

import com.talveto.component.DefaultPlugin;
import com.talveto.component.pay.IPayCallback;
import com.talveto.component.pay.IPaySpi;
import com.talveto.component.pay.PayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin that the tests name in the channel config: it records what reaches it and pays at once.
 */
public class RecordingPlugin extends DefaultPlugin implements IPaySpi {
    static final List<String> CALLS = new ArrayList<>();
    static PayInfo paid;

    /** A plugin under one of the names that forbid the exit. */
    public static class Oppo extends RecordingPlugin {
        @Override
        public String getName() {
            return "oppo";
        }
    }

    public String getName() {
        return "recording";
    }

    public IPaySpi getPay() {
        return this;
    }

    /**
     * Answers on the caller's thread before returning, with success, "paid" and the request's own
     * trade id.
     */
    public void pay(PayInfo payInfo, IPayCallback callback) {
        paid = payInfo;
        callback.callback(true, "paid", payInfo.getTradeId());
    }

    public void init() {
        CALLS.add("init");
    }

    public void onResume() {
        CALLS.add("resume");
    }

    public void onPause() {
        CALLS.add("pause");
    }

    public void onDestroy() {
        CALLS.add("destroy");
    }

    public Boolean onExit() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CALLS.add("result " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        // An intent without an action is recorded as "intent null".
        CALLS.add("intent " + intent.getAction());
    }
}
