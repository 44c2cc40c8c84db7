/*
 * Starts TalkingData with the channel config's app id and channel, and forwards resume and pause,
 * all tied to ComponentManager's main Activity. init needs MarketChannelConfigManager.initNative
 * to have run and the main Activity to be set.
 */
package com.talveto.component.stats.talkingdata;

import com.talveto.component.ComponentManager;
import com.talveto.component.marketchannel.MarketChannelConfigManager;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * Starts TalkingData with the channel config's ids and hands it the main Activity's lifecycle.
 */
public class StatsCollectorTalkingDataImpl {
	public static void init() {
		Map<Object, Object> config = MarketChannelConfigManager.getConfig();
		// A missing key gives a null id; the casts rely on Properties loading string values.
		TalkingDataGA.init(ComponentManager.getMainActivity(), (String) config.get("talkingdata.appid"),
				(String) config.get("talkingdata.channel"));
	}

	public static void onResume() {
		TalkingDataGA.onResume(ComponentManager.getMainActivity());
	}

	public static void onPause() {
		TalkingDataGA.onPause(ComponentManager.getMainActivity());
	}
}
