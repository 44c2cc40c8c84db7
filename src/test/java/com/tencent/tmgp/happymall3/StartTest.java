/*
 * Starts the game twice under Robolectric through GameTest's helpers and reads the captured
 * Android log to tell whether analytics recorded an event. The first start uses the default
 * channel config and must log none. The second start runs in a new process whose config has
 * "serverVersion" set to "true", and it must log one.
 */
package com.tencent.tmgp.happymall3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talveto.component.marketchannel.MarketChannelConfigManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start, as the README runs it.
 */
public class StartTest extends GameTest {
    private boolean versionRecorded() {
        // Only lines beginning "onEvent" count, so the init, onResume and onPause lines under the
        // same tag are ignored.
        return ShadowLog.getLogsForTag("TalkingDataGA").stream().anyMatch(l -> l.msg.startsWith("onEvent"));
    }

    @Test
    public void startLoadsTheChannelsPluginAndItsPay() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        assertFalse(versionRecorded());
        assertEquals("{}", call("componentSync", "{}").toString());
        call("mobileQQInit", "{}");
        // The configured plugin's pay serves "pay": with no login, Midas asks for one.
        assertEquals("logout", call("pay", "{\"tradeId\":\"t1\"}").getString("event"));

        newProcess();
        MarketChannelConfigManager.initNative();
        MarketChannelConfigManager.getConfig().put("serverVersion", "true");
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(versionRecorded());
    }
}
