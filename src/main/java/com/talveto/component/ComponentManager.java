/*
 * Central static hub that ties an Android activity and its GL view to native code and to a set of
 * plugins named in the market-channel config. init() sets up the shared services, builds the
 * plugin list and registers native-side handlers; a later native "componentSync" request then runs
 * each plugin's init() once. The activity lifecycle methods forward to every loaded plugin in load
 * order. destroy() resets all of this so that init() can run again.
 */
package com.talveto.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.talveto.component.common.AndroidPlatformInfo;
import com.talveto.component.common.PluginWrapper;
import com.talveto.component.jni.NativeAsyncCallback;
import com.talveto.component.jni.NativeAsyncListener;
import com.talveto.component.jni.NativeInvoker;
import com.talveto.component.marketchannel.MarketChannelConfigManager;
import com.talveto.component.notice.LocalPush;
import com.talveto.component.pay.PayAgent;
import com.talveto.component.stats.talkingdata.StatsCollectorTalkingDataImpl;
import com.talveto.component.usercenter.UserCenterAgent;
import com.talveto.component.view.MessageShower;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentManager {
	/**
	 * Set once by init() and read through getMainActivity(), so callers such as
	 * AdsAgent.getVersionCode() need init() to have run first.
	 */
	private static Activity APP_CONTEXT;
	/**
	 * Guards init() so that repeated calls, for example from a recreated activity, do not reload
	 * plugins or register the native handlers twice.
	 */
	private static boolean isInited = false;
	/**
	 * Kept apart from isInited because plugin init() runs only when native code asks for it, not
	 * during init().
	 */
	private static boolean isPluginInited = false;
	/**
	 * Filled by loadPlugin() in config order, with the optional Testin plugin last; every
	 * forwarding method walks it in that order.
	 */
	private static List<IPlugin> PLUGINS = new ArrayList<IPlugin>();

	public static Activity getMainActivity() {
		return APP_CONTEXT;
	}

	public static void init(Activity activity,GLSurfaceView glView) {
		ComponentManager.init(activity,-1,glView);
	}

	/**
	 * Passing -1 as icoResourceId is what the two-argument overload does when it has no icon.
	 */
	public static void init(final Activity activity, int icoResourceId, GLSurfaceView glView) {
		Log.i("SECOM", "component init...");
		if (!isInited) {
			// The native channel config is loaded first because loadPlugin() and recordVersion()
			// below both read it.
			MarketChannelConfigManager.initNative();
			APP_CONTEXT = activity;
			NativeInvoker.getInstance().initWithGLView(glView);
			PluginWrapper.init(activity.getApplicationContext());
			AndroidPlatformInfo.init(activity);
			LocalPush.init(activity, icoResourceId);
			StatsCollectorTalkingDataImpl.init();
			loadPlugin();
			recordVersion();

			// The reply is an empty JSON object, and repeated "componentSync" requests are
			// harmless because initPlugin() checks isPluginInited.
			NativeInvoker.getInstance().addAsyncListener("componentSync",
					new NativeAsyncListener() {
						public void onInvoke(JSONObject data,
								NativeAsyncCallback callback) {
							ComponentManager.initPlugin();
							JSONObject obj = new JSONObject();
							callback.onInvoke(obj);
						}
					});
			NativeInvoker.getInstance().addAsyncListener("openBrowser",
					new NativeAsyncListener() {

						@Override
						public void onInvoke(JSONObject data,
								NativeAsyncCallback callback) {
							// If the request has no "url" key the exception is ignored and the
							// empty default is what gets parsed and opened.
							String url = "";
							try {
								url = data.getString("url");
							} catch (JSONException e) {
							}
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							activity.startActivity(intent);
						}

					});
			isInited = true;
		}
	}

	public static void onResume() {
		StatsCollectorTalkingDataImpl.onResume();
		for (IPlugin plugin : PLUGINS) {
			plugin.onResume();
		}
	}

	public static void onPause() {
		StatsCollectorTalkingDataImpl.onPause();
		for (IPlugin plugin : PLUGINS) {
			plugin.onPause();
		}

	}

	/**
	 * Every plugin's onExit() is called, because it is evaluated before the OR, and the results
	 * are combined so that one true gives true. For example, plugins returning true and false give
	 * true, but if a plugin named "Baidu-plugin" or "oppo" is loaded the answer is forced to false
	 * whatever they return.
	 */
	public static Boolean onExit() {
		Boolean exit = false;
		Boolean isPluginExit = false;
		for (IPlugin plugin : PLUGINS) {
			if(plugin.getName().equals("Baidu-plugin")||plugin.getName().equals("oppo")){
				isPluginExit = true;
			}
			Boolean isExit = plugin.onExit();
			exit = isExit || exit;
		}
		if(isPluginExit){
			exit = false;
		}
		return exit;
	}

	/**
	 * The plugins are dropped and both flags cleared, so the next init() loads a fresh set and the
	 * next "componentSync" initialises it.
	 */
	public static void destroy() {
		for (IPlugin plugin : PLUGINS) {
			plugin.onDestroy();
		}
		PLUGINS.clear();
		isPluginInited = false;
		isInited = false;
	}

	/**
	 * Runs each loaded plugin's init() at most once until destroy() clears the flag.
	 */
	public static void initPlugin() {
		if (isPluginInited == false) {
			for (IPlugin plugin : PLUGINS) {
				initPlugin(plugin);
			}
			isPluginInited = true;
		}
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		for (IPlugin plugin : PLUGINS) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onNewIntent(Intent intent) {
		for (IPlugin plugin : PLUGINS) {
			plugin.onNewIntent(intent);
		}
	}

	@SuppressWarnings("unchecked")
	public static void loadPlugin() {
		// The value is a comma-separated list of fully qualified class names, each needing a
		// public no-argument constructor and implementing IPlugin.
		String pluginClassNames = (String) MarketChannelConfigManager
				.getConfig().get("plugin.classes");
		if (pluginClassNames != null) {
			String[] pluginClassNameArr = pluginClassNames.split(",");
			for (int i = 0; i < pluginClassNameArr.length; i++) {
				String className = pluginClassNameArr[i];
				try {
					Class<?> clazz = Class.forName(className);
					IPlugin pluginObj = (IPlugin) clazz.newInstance();
					// Because the agents are initialised in list order, with "A,B" both offering a
					// pay module, B's is the one PayAgent keeps.
					if (pluginObj.getUserCenter() != null) { // 如果当前插件有userCenter，则初始化；如果有多个userCenter，会以后面的为优先
						UserCenterAgent.getInstance().init(
								pluginObj.getUserCenter());
					}
					if (pluginObj.getPay() != null) { // 如果当前插件有pay，则初始化；如果有多个pay，会以后面的为优先
						PayAgent.getInstance().init(pluginObj.getPay());
					}
					PLUGINS.add(pluginObj);
				} catch (ClassNotFoundException e) {
					Log.e("SECOM", "plugin class [" + className
							+ "] not found.", e);
				} catch (InstantiationException e) {
					Log.e("SECOM", "plugin class [" + className
							+ "] instantiation error.", e);
				} catch (IllegalAccessException e) {
					Log.e("SECOM", "plugin class [" + className
							+ "] access error.", e);
				}
			}
			// Testin is optional: if its class is not packaged the failure is only logged at debug
			// level. It is tried only when "plugin.classes" is present.
			try {// 安全加载testin组件
				Class<?> testin = Class
						.forName("com.talveto.component.plugin.testin.TestinPlugin");
				IPlugin testinObj = (IPlugin) testin.newInstance();
				PLUGINS.add(testinObj);
			} catch (ClassNotFoundException e) {
				Log.d("SECOM", "testin not loaded");
			} catch (InstantiationException e) {
				Log.d("SECOM", "testin instantiation error");
			} catch (IllegalAccessException e) {
				Log.d("SECOM", "testin access error");
			}
		}
	}


	private static void recordVersion() {
		// 统计服务器下载版本...
		String serverVersion = (String) MarketChannelConfigManager.getConfig()
				.get("serverVersion");
		// The event is sent only when the config value is exactly the string "true"; a missing key
		// or any other value sends nothing.
		if (serverVersion != null && serverVersion.equals("true")) {
			Log.e("===============mytest", serverVersion);
			TalkingDataGA.onEvent("服务器下载版本", null);
		}
	}

	public static void initPlugin(IPlugin pluginObj) {
		pluginObj.init();
	}

	/**
	 * MessageShower takes a map, so the text is wrapped under the "message" key.
	 */
	public static void showToastMessage(String text) {
		Map<String, String> msg = new HashMap<String, String>();
		msg.put("message", text);
		MessageShower.showToastMessage(msg);
	}
}
