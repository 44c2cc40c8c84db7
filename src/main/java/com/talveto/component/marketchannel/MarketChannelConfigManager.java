/*
 * Loads channel.properties from the class path into one static Properties, decoding it as UTF-8.
 * It exposes that object as a Map for keys such as plugin.classes and the TalkingData ids.
 */
package com.talveto.component.marketchannel;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * The channel config: channel.properties on the class path, read once.
 */
public class MarketChannelConfigManager {
	private static Properties CONFIG = null;

	public static void initNative() {
		// Later calls keep the first load, even a failed one; the tests null CONFIG to force a
		// reload.
		if (CONFIG != null) {
			return;
		}
		CONFIG = new Properties();
		try (InputStream in = MarketChannelConfigManager.class.getResourceAsStream("/channel.properties")) {
			CONFIG.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// On a read error CONFIG stays non-null, empty or partly filled.
			Log.e("SECOM", "channel config not read.", e);
		}
	}

	/**
	 * The live Properties, not a copy, so a put changes what every reader sees; it is null before
	 * initNative.
	 */
	public static Map<Object, Object> getConfig() {
		return CONFIG;
	}
}
