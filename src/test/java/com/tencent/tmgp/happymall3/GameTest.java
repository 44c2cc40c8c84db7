/*
 * Base for the app tests under Robolectric. Each test starts in a fresh simulated process,
 * launches MainActivity through its full start-up, and makes the game's calls straight into
 * NativeInvoker with a callback that records every reply. The helpers drain the main looper after
 * each step, so work posted by listeners or plugins is done before the assertions.
 */
package com.tencent.tmgp.happymall3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talveto.component.ComponentManager;
import com.talveto.component.ads.AdsAgent;
import com.talveto.component.jni.NativeInvoker;
import com.talveto.component.marketchannel.MarketChannelConfigManager;
import com.talveto.component.mobileqq.MobileQQAgent;
import com.talveto.component.pay.PayAgent;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.WGPlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity as the device does and makes the game's calls through NativeInvoker.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected MainActivity activity;
    /** Every reply of the calls made with call(), in order. */
    protected final List<JSONObject> replies = new ArrayList<>();

    @Before
    public void newDevice() throws Exception {
        // Runs before each test. Besides the process state, it clears the WGPlatform and
        // APMidasPayAPI statics, so no login record or queued pay answer carries over.
        newProcess();
        reset(WGPlatform.class);
        reset(APMidasPayAPI.class);
    }

    /** Drops what the app's process keeps; the sign-in service's record stays. */
    protected static void newProcess() throws Exception {
        // Nulling each INSTANCE drops the singletons, and with NativeInvoker's the registered
        // listeners; nulling CONFIG makes initNative read channel.properties again.
        for (Class<?> c : new Class<?>[] {ComponentManager.class, NativeInvoker.class, PayAgent.class,
                AdsAgent.class, MobileQQAgent.class, MarketChannelConfigManager.class}) {
            reset(c);
        }
    }

    private static void reset(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            // Only static, non-final fields are touched: finals can't be set, and instance fields
            // go away with their singleton.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                Object value = f.get(null);
                // Lists are emptied in place, Boolean statics go back to FALSE, and every other
                // field becomes null.
                if (value instanceof List) {
                    ((List<?>) value).clear();
                } else {
                    f.set(null, value instanceof Boolean ? Boolean.FALSE : null);
                }
            }
        }
    }

    protected MainActivity start(Intent launch) {
        // setup() runs create, start, postCreate, resume and visible, so the plugins see onResume
        // before any test step.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Makes the game's call and returns its last reply, or null. */
    protected JSONObject call(String name, String data) throws Exception {
        int before = replies.size();
        // Goes straight to invokeAsync, skipping onNativeInvoke's text parsing and the GL-thread
        // hop; the callback itself adds each reply to the list.
        NativeInvoker.getInstance().invokeAsync(name, new JSONObject(data), replies::add);
        idle();
        // Only replies added during this call count. With none the result is null, and with
        // several the last is returned.
        return replies.size() > before ? replies.get(replies.size() - 1) : null;
    }

    protected JSONObject lastReply() {
        // The newest reply from any source, such as a login event that follows an activity result
        // rather than a call.
        return replies.get(replies.size() - 1);
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock; delayed tasks
        // need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
