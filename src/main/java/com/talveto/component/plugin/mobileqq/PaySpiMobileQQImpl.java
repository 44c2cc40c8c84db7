/*
 * Connects the app's generic pay interface to the Midas payment API for QQ and WeChat logins. The
 * constructor starts Midas and picks release or test mode from channel config. setPlugin must then
 * supply the plugin and user, and initMidasPay loads the offer id and app key and registers the
 * login session. pay stores the order and callback before startPay builds a signed goods request.
 * Midas answers through MidasPayCallBack, which reports to the stored callback, or through
 * MidasPayNeedLogin, which logs the user out.
 */
package com.talveto.component.plugin.mobileqq;

import com.talveto.component.ComponentManager;
import com.talveto.component.marketchannel.MarketChannelConfigManager;
import com.talveto.component.pay.IPayCallback;
import com.talveto.component.pay.IPaySpi;
import com.talveto.component.pay.PayInfo;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.tools.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaySpiMobileQQImpl implements IPaySpi, IAPMidasPayCallBack
{
	private MobileQQPlugin	qqPlugin	= null;
	private MobileQQImpl user	= null;

	private boolean			bIsInit		= false;

	private String			midasOfferId = "";
	private String			midasAppKey = "";
	
	private PayInfo payInfo = null;
	private IPayCallback payCallback = null;
	
	public String env = "release";
	
	/**
	 * Any env other than exactly "release" counts as test. env must not be null, so the config has
	 * to define plugin.qq.midas.env.
	 */
	public boolean getIsReleaseEnv(){
		return env.equals("release");
	}
	
	public void setMidasEnv(){
		if(getIsReleaseEnv()){
			APMidasPayAPI.setEnv("release");
		}else{
			APMidasPayAPI.setEnv("test");
			Logger.d("QQ Plugin", "!!!!!!!!!!   Midas_Env    !!!!!!!!! : test");
		}
		
		// Midas logging is on only in the test environment.
		APMidasPayAPI.setLogEnable(!getIsReleaseEnv());
	}

	public PaySpiMobileQQImpl()
	{
		//初始化支付插件
		APMidasPayAPI.init(ComponentManager.getMainActivity());
		
		env = (String) MarketChannelConfigManager.getConfig().get("plugin.qq.midas.env");
		setMidasEnv();
		Logger.d("Midas", "Midas Version:" + APMidasPayAPI.getMidasPluginVersion());
	}
	
	public void initMidasPay()
	{
		// The offer id and app key stay empty strings until this runs, and startPay reads both, so
		// this must be called before pay.
		midasOfferId = (String) MarketChannelConfigManager.getConfig().get("plugin.qq.midas.offerId");
		midasAppKey = (String) MarketChannelConfigManager.getConfig().get("plugin.qq.midas.appkey");
		MobileQQImpl qqImpl = qqPlugin.getMobileQQImpl();
		
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = midasOfferId;
		request.openId = qqImpl.getUid();
		request.pf = qqImpl.pf;
		request.pfKey = qqImpl.pfKey;
		
		// Session fields depend on the login platform: QQ sends the pay token, WeChat sends the
		// access token, and any other platform sends fixed literal values.
		if (qqImpl.platform == WeGame.QQPLATID)
		{
			request.openKey = qqImpl.qqPayToken;
			request.sessionId = "openid";
			request.sessionType = "kp_actoken";
		}
		else if (qqImpl.platform == WeGame.WXPLATID)
		{
			request.openKey = qqImpl.wxAccessToken;
			request.sessionId = "hy_gameid";
			request.sessionType = "wc_actoken";
		}
		else
		{
			request.openKey = "skey";
			request.sessionId = "hy_gameid";
			request.sessionType = "st_dummy";
		}

		setMidasEnv();
		APMidasPayAPI.init(ComponentManager.getMainActivity(),request);

		bIsInit = true;
	}

	public void setPlugin(MobileQQPlugin plugin,MobileQQImpl qqUser)
	{
		this.qqPlugin = plugin;
		this.user = qqUser;
	}
	@Override
	public void pay(PayInfo payInfo, IPayCallback callback)
	{
		// Only one order is held at a time, so a second pay before Midas answers replaces the
		// order and callback that MidasPayCallBack will use.
		this.payInfo = payInfo;
		this.payCallback = callback;
		
		startPay();
	}

	@Override
	public String getName()
	{
		return "mqq";
	}

	private void startPay()
	{
		APMidasGoodsRequest request = new APMidasGoodsRequest();
		MobileQQImpl qqUser = qqPlugin.getMobileQQImpl();
		// 1.登录态校验参数，必填
		request.offerId = midasOfferId;
		request.openId = qqUser.getUid();

		request.pf = qqUser.pf;
		request.pfKey = qqUser.pfKey;
		request.acctType = "common";
		request.saveValue = "1";
		
		// The platform is read from the user given to setPlugin, while the tokens come from the
		// plugin's current MobileQQImpl.
		if (user.platform == WeGame.QQPLATID)
		{
			request.openKey = qqUser.qqPayToken;
			request.sessionId = "openid";
			request.sessionType = "kp_actoken";
		}
		else if (user.platform == WeGame.WXPLATID)
		{
			request.openKey = qqUser.wxAccessToken;
			request.sessionId = "hy_gameid";
			request.sessionType = "wc_actoken";
		}
		else
		{
			request.openKey = "skey";
			request.sessionId = "hy_gameid";
			request.sessionType = "st_dummy";
		}
		request.zoneId = "1";// 分区ID
		
		setMidasEnv();

		request.tokenType = 3;
		// The product id carries the whole signed query string from getGoodsInfo, built in appmode
		// 1.
		request.prodcutId = getGoodsInfo(false,payInfo);
		APMidasPayAPI.launchPay(ComponentManager.getMainActivity(), request, this);

	}

	/**
	 * Builds the payitem, appmode, goodsmeta and app_metadata fields and signs them; true selects
	 * appmode 2, false selects appmode 1.
	 */
	private String getGoodsInfo(boolean bIsUseDefaultGoods,PayInfo payInfo)
	{
		// The price is scaled by ten and truncated: a price of 6.0 gives 60, and 0.99 gives 9.9,
		// which is cast to 9.
		int unitPrice = (int) (10.0 * payInfo.getPrice());// 商品单价
		String goodsName = payInfo.getProductName();// 商品销售名称
		String goodsDes = payInfo.getProductName()+"1";// 商品的描述
		String appTransferData = payInfo.getTradeId();// 透传参数
		String appKey = midasAppKey;

		String goodsCnt = String.valueOf(payInfo.getCount());
		String productId = payInfo.getProductId();

		HashMap<String, String> stringMapUrl = new HashMap<String, String>();

		String appMode = "";
		if (bIsUseDefaultGoods)
		{
			appMode = "2";
		}
		else
		{
			appMode = "1";
		}

		APLog.i("APGoodsTokenReq","排序前,payitem:"+productId + "*" + unitPrice + "*" + 1+";appmode:"+appMode+";goodsmeta:"+goodsName + "*" + goodsDes+";appTransferData:"+appTransferData);
		// The quantity in payitem is always 1, whatever the order count. The app key enters the
		// signed text but is never sent as a field.
		String[] strArr = new String[] { productId + "*" + unitPrice + "*" + 1, appMode, goodsName + "*" + goodsDes, appTransferData, appKey };
		// 签名原文为排序后各字段的拼接
		Arrays.sort(strArr);
		String arr = strArr[0] + strArr[1] + strArr[2] + strArr[3] + strArr[4];

		stringMapUrl.put("payitem", productId + "*" + unitPrice + "*" + 1);
		stringMapUrl.put("appmode", appMode);
		stringMapUrl.put("goodsmeta", goodsName + "*" + goodsDes);
		stringMapUrl.put("app_metadata", appTransferData);
		SHA sha = new SHA();
		stringMapUrl.put("sig", sha.Digest(arr));

		return mapToString(stringMapUrl);
	}

	/**
	 * Joins entries as key=value pairs separated by &, with values appended unencoded. HashMap
	 * order is unspecified, so key order may vary, and an empty map gives an empty string.
	 */
	public String mapToString(HashMap<String, String> encodeMap)
	{
		StringBuffer strBuff = new StringBuffer();
		Iterator<Map.Entry<String, String>> iterator = encodeMap.entrySet().iterator();

		while (iterator.hasNext())
		{
			Map.Entry<String, String> entry = iterator.next();

			strBuff.append(entry.getKey());
			strBuff.append("=");
			strBuff.append(entry.getValue());
			strBuff.append("&");
		}

		// Drops the trailing & that the loop leaves.
		if (strBuff.length() > 0)
		{
			strBuff.deleteCharAt(strBuff.length() - 1);
		}

		return strBuff.toString();
	}

	@Override
	public void MidasPayCallBack(APMidasResponse responseInfo)
	{
		Logger.d("QQ Plugin", "MidasPayCallBack !!!");
		Logger.d("QQ Plugin", "responseInfo.resultCode:" + responseInfo.resultCode);
		Logger.d("QQ Plugin", "responseInfo.msg:" + responseInfo.resultMsg);
		Logger.d("QQ Plugin", "responseInfo.payState:" + responseInfo.payState);
		Logger.d("QQ Plugin", "responseInfo.payChannel:" + responseInfo.payChannel);
		
		boolean isSuccess = false;
		
		// Result code 0 means success and 2 means the user cancelled; anything else is a failure.
		// Both non-success cases show a toast.
		if (responseInfo.resultCode == 0)
		{
			isSuccess = true;
		}
		else if (responseInfo.resultCode == 2)
		{
			ComponentManager.showToastMessage("取消支付");
		}
		else
		{
			ComponentManager.showToastMessage("支付失败");
		}
		
		// The stored callback is always called, with the trade id of the order from the last pay
		// call.
		payCallback.callback(isSuccess, responseInfo.resultMsg, payInfo.getTradeId());
	}

	@Override
	public void MidasPayNeedLogin()
	{
		Logger.d("QQ Plugin", "MidasPayNeedLogin !!!");
		// Midas asks for a fresh login, so the session is ended through the user set in setPlugin.
		user.logout();
	}

}
