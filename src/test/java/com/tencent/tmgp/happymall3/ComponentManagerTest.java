/*
 * Drives MainActivity and ComponentManager through GameTest. It configures plugins by writing
 * their class names into the loaded channel config before the activity starts.
 * RecordingPlugin.CALLS collects what the plugins see, so each test checks the order and count of
 * lifecycle and init events and the replies of calls such as componentSync, pay and showAds.
 */
package com.tencent.tmgp.happymall3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.talveto.component.ComponentManager;
import com.talveto.component.ads.AdsAgent;
import com.talveto.component.ads.IAdsCallback;
import com.talveto.component.ads.IAdsSpi;
import com.talveto.component.marketchannel.MarketChannelConfigManager;
import com.talveto.component.pay.PayInfo;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ComponentManagerTest extends GameTest {
    /** Starts the program with the given plugins in the channel config. */
    private void startWith(Class<?>... plugins) throws Exception {
        // CALLS is static and GameTest doesn't reset it, so it is emptied here or an earlier
        // test's entries would remain.
        RecordingPlugin.CALLS.clear();
        // Loads the config now, so the put below lands in the same Properties that
        // ComponentManager reads at start.
        MarketChannelConfigManager.initNative();
        // Class::getName gives binary names. Two plugins become
        // "com.tencent.tmgp.happymall3.RecordingPlugin,com.tencent.tmgp.happymall3.RecordingPlugin$Oppo".
        MarketChannelConfigManager.getConfig().put("plugin.classes",
                Arrays.stream(plugins).map(Class::getName).collect(Collectors.joining(",")));
        start(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void componentSyncInitsEachPluginOnce() throws Exception {
        startWith(RecordingPlugin.class, RecordingPlugin.Oppo.class);
        assertEquals("{}", call("componentSync", "{}").toString());
        assertEquals("{}", call("componentSync", "{}").toString());
        // The two resumes come from starting the activity, before any call. The two inits come
        // only from the first componentSync; the second sync adds nothing.
        assertEquals(Arrays.asList("resume", "resume", "init", "init"), RecordingPlugin.CALLS);
        // A call that nothing serves is logged, not thrown.
        assertNull(call("noSuchCall", "{}"));

        // A recreated activity gets one fresh set of plugins, and they are initialised too.
        activity.onDestroy();
        // Cleared after onDestroy so the destroy entries don't count; a doubled plugin set would
        // show four resumes below.
        RecordingPlugin.CALLS.clear();
        start(new Intent(Intent.ACTION_MAIN));
        call("componentSync", "{}");
        assertEquals(Arrays.asList("resume", "resume", "init", "init"), RecordingPlugin.CALLS);
    }

    @Test
    public void openBrowserStartsAViewIntent() throws Exception {
        startWith();
        // openBrowser takes the address from the url field.
        call("openBrowser", "{\"url\":\"http://localhost/help\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://localhost/help", started.getDataString());
    }

    @Test
    public void lifecycleReachesEveryPlugin() throws Exception {
        startWith(RecordingPlugin.class, RecordingPlugin.Oppo.class);
        activity.onNewIntent(new Intent("wake"));
        activity.onActivityResult(7, 0, null);
        activity.onPause();
        activity.onDestroy();
        // Each event reaches both plugins, in config order, before the next event. The entries
        // carry the intent action and the request code that were passed in.
        assertEquals(Arrays.asList("resume", "resume", "intent wake", "intent wake", "result 7", "result 7",
                "pause", "pause", "destroy", "destroy"), RecordingPlugin.CALLS);
    }

    @Test
    public void backKeyFinishesOnlyWhenThePluginsLetIt() throws Exception {
        startWith(RecordingPlugin.class, RecordingPlugin.Oppo.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the Oppo plugin present, Back leaves the activity running.
        assertFalse(activity.isFinishing());

        // A fresh process is needed: the first start's plugins stay in ComponentManager's static
        // state, and the config is loaded only once.
        newProcess();
        startWith(RecordingPlugin.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With RecordingPlugin alone, onExit comes back true, so MainActivity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsReplyWhatTheSpiAnswers() throws Exception {
        startWith();
        // This spi answers at once inside each call, so each reply is ready when call() returns.
        AdsAgent.getInstance().init(new IAdsSpi() {
            public void showAds(IAdsCallback callback) {
                callback.callback(true, "shown", "banner");
            }

            public void showPush(IAdsCallback callback) {
                callback.callback(false, "no push", null);
            }

            public void checkRewards(IAdsCallback callback) {
                callback.callback(true, "rewards", "5");
            }
        });
        assertEquals("{\"isSuccess\":\"true\",\"msg\":\"shown\",\"extMsg\":\"banner\"}", call("showAds", "{}").toString());
        // The null extMsg is dropped from the reply, and isSuccess arrives as the text "false",
        // not as a JSON boolean.
        assertEquals("{\"isSuccess\":\"false\",\"msg\":\"no push\"}", call("showPush", "{}").toString());
        assertEquals("{\"isSuccess\":\"true\",\"msg\":\"rewards\",\"extMsg\":\"5\"}", call("checkRewards", "{}").toString());
        // getCode's reply holds versionCode as a number, not as text.
        assertEquals(3, call("getCode", "{}").getInt("versionCode"));
    }

    @Test
    public void payReachesThePluginsPaySpi() throws Exception {
        startWith(RecordingPlugin.class);
        // The plugin's pay spi answers through PayAgent, so its three values arrive as the reply's
        // text fields.
        assertEquals("{\"isSuccess\":\"true\",\"msg\":\"paid\",\"extMsg\":\"t9\"}", call("pay",
                "{\"productId\":\"p1\",\"productName\":\"Gold\",\"price\":6.5,\"count\":2,\"tradeId\":\"t9\"}").toString());
        PayInfo paid = RecordingPlugin.paid;
        // RecordingPlugin keeps the PayInfo it was given; the JSON price 6.5 stays a double and
        // count 2 an int.
        assertEquals("p1 Gold 6.5 2", paid.getProductId() + " " + paid.getProductName() + " " + paid.getPrice() + " " + paid.getCount());
    }

    @Test
    public void showToastMessageShowsItsText() throws Exception {
        startWith();
        ComponentManager.showToastMessage("hello");
        // Lets work posted to the main looper run before the latest toast is read.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
