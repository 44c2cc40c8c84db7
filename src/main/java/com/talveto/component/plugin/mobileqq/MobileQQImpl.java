/*
 * Drives QQ and WeChat sign-in through the MSDK WGPlatform API and reports each outcome to an
 * IMobileQQListener. init reads app ids and keys from the market-channel config, registers an
 * MsdkCallback observer and hands the launch intent to the SDK. The login entry points record the
 * mode in eLoginMode, start a 30-second timeout and call WGLogin. The SDK answers through onLogin
 * or onWakeup, which call letUserLogin to copy the stored login record into the public openId, pf,
 * pfKey and token fields and to start payment setup. A wakeup for a different account blocks
 * autoAuth through bIsDiffAccount until the user answers a switch dialog. A mode value persisted
 * in the private file qq_plugin can make the next autoAuth go straight to WeChat sign-in.
 */
package com.talveto.component.plugin.mobileqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.talveto.component.ComponentManager;
import com.talveto.component.marketchannel.MarketChannelConfigManager;
import com.talveto.component.mobileqq.IMobileQQListener;
import com.talveto.component.mobileqq.IMobileQQSpi;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class MobileQQImpl implements IMobileQQSpi {
    private MobileQQPlugin qqPlugin = null;
    private IMobileQQListener listener = null;
    /**
     * Package-private and supplied by setPlugin; showLoginWithVisitor and a successful
     * letUserLogin both call pay.initMidasPay(), so it must be set before either runs.
     */
    PaySpiMobileQQImpl pay = null;
    /**
     * Reset to 0 at the end of onLogin and after a record is applied in letUserLogin, so it only
     * describes the login in flight; onLogin and letUserLogin test only for 1, routing those
     * results to onAutoAuth instead of onLogin.
     */
    private int eLoginMode = 0;                        //0:手动登录，1：自动登录  2、qq  3、weixin

    private int eNextLoginMode = 0;

    /**
     * Set true by visitor login and by the first applied record in letUserLogin; while true,
     * letUserLogin updates fields without notifying the listener, onLogin skips its error toast
     * and a 3001 wakeup does nothing.
     */
    private boolean isSucLogin = false;


    public String offerId = null;

    /**
     * Also returned by getUid and by MsdkCallback.OnCrashExtMessageNotify; after
     * showLoginWithVisitor it holds the visitor id.
     */
    public String openId = null;

    public String pf = null;

    public String pfKey = null;

    /**
     * Token fields start empty and are only overwritten when the record carries a token of the
     * matching type, so a value from an earlier login can remain.
     */
    public String qqAccessToken = "";

    public String qqPayToken = "";

    public String wxAccessToken = "";

    /**
     * Copied from the login record or from a wakeup; showLoginWithVisitor sets -100 for a visitor
     * session.
     */
    public int platform = 0;

    /**
     * Platform of the account offered by the last different-account wakeup, read by the dialog's
     * confirm button to decide whether to restart WeChat login.
     */
    private int newPlatform = 0;

    /**
     * True from showDiffLogin until either dialog button is pressed; autoAuth returns early while
     * it is set.
     */
    private boolean bIsDiffAccount = false;

    /**
     * Set when autoAuth was deferred, so the dialog buttons report the auto-auth outcome instead
     * of only logging out.
     */
    private boolean bIsWaitAutoAuth = false;        //是否连续自动登录

    /**
     * One-shot timeout of 30 s (the 1 s ticks do nothing), started by the interactive login paths
     * and cancelled at the top of onLogin; if no login result arrives in time, onFinish reports an
     * error and ends the SDK session.
     */
    private CountDownTimer mTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            listener.onLoginError("登录错误");
            ComponentManager.showToastMessage("登录错误");

            WGPlatform.WGLogout();
            Logger.d("QQ Plugin", "WGLogin -->Timeout  !!!!!!");
        }
    };


    public MobileQQImpl() {

    }

    /**
     * Called from the MobileQQPlugin constructor to wire the owning plugin and its payment
     * implementation.
     */
    public void setPlugin(MobileQQPlugin plugin, PaySpiMobileQQImpl qqPay) {
        qqPlugin = plugin;
        pay = qqPay;
    }

    @Override
    public void init(IMobileQQListener qqlistener) {


        listener = qqlistener;
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();

        baseInfo.qqAppId = (String) MarketChannelConfigManager.getConfig().get("plugin.qq.appid");
        baseInfo.qqAppKey = (String) MarketChannelConfigManager.getConfig().get("plugin.qq.appkey");
        baseInfo.wxAppId = (String) MarketChannelConfigManager.getConfig().get("plugin.weixin.appid");
        baseInfo.msdkKey = (String) MarketChannelConfigManager.getConfig().get("plugin.msdk.key");

        // The QQ app id doubles as the offer id and is kept in the public offerId field.
        baseInfo.offerId = (String) MarketChannelConfigManager.getConfig().get("plugin.qq.appid");
        offerId = baseInfo.offerId;

        WGPlatform.Initialized(ComponentManager.getMainActivity(), baseInfo);
        WGPlatform.WGSetPermission(16777215);
        // This observer is what routes login and wakeup results back to onLogin and onWakeup.
        WGPlatform.WGSetObserver(new MsdkCallback(this));

        // A launch from the hall is left to the SDK; otherwise the activity's launch intent goes
        // to handleCallback, and MobileQQPlugin.onNewIntent repeats the same branch for later
        // intents.
        if (WGPlatform.wakeUpFromHall(ComponentManager.getMainActivity().getIntent())) {

            Logger.d("QQ Plugin", "LoginPlatform is Hall --->init");

        } else {
            Logger.d("QQ Plugin", "LoginPlatform is not Hall --->init");
            WGPlatform.handleCallback(ComponentManager.getMainActivity().getIntent());
        }


    }


    /**
     * Reads the SDK's stored login record and reports whether its flag is 0, the same value
     * letUserLogin treats as a usable record.
     */
    private boolean checkLocalRecord() {

        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);

        return ret.flag == 0;
    }

    @Override
    public void autoAuth() {

        // Set before the early return so a deferred attempt is still reported through onAutoAuth
        // by the dialog.
        eLoginMode = 1;

        Logger.d("QQ Plugin", "==============   autoAuth =====================");


        //如果有异账号需要切换则需要先处理
        if (bIsDiffAccount) {

            bIsWaitAutoAuth = true;                        //等待异账号处理完成后自动登录
            Logger.d("QQ Plugin", "DiffAccount  ---> return");
            return;
        }

        Logger.d("QQ Plugin", "eNextLoginMode: " + getNextLoginMode());

        // A stored next mode of 2, written by the dialog when the user switches to a WeChat
        // account, forces an interactive WeChat login; the file is reset to 0 first so this
        // happens only once.
        if (getNextLoginMode() == 2) {
            setNextLoginMode(0);
            mTimer.start();

            // Without the WeChat app installed, a QR-code login is used instead.
            boolean bWxInstalled = WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
            if (bWxInstalled) {
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            } else {
                WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
            }


        } else {
            Logger.d("QQ Plugin", "WGPlatform.WGLogin(EPlatform.ePlatform_None)");
            // WGLogin with no platform is used for the automatic attempt; its result comes back
            // through onLogin, and no timeout is started on this path.
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
        }
    }

    @Override
    public void showLoginWithQQ() {
        // onLogin and letUserLogin only distinguish mode 1, so mode 2 here behaves as a manual
        // login.
        eLoginMode = 2;
        mTimer.start();
        WGPlatform.WGLogin(EPlatform.ePlatform_QQ);

    }

    @Override
    public void showLoginWithWeixin() {
        eLoginMode = 3;

        mTimer.start();
        boolean bWxInstalled = WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
        if (bWxInstalled) {
            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        } else {
            WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
        }


    }

    @Override
    public void showLoginWithVisitor(String strVisitorId) {
        // Marks the session logged in without contacting the SDK, using fixed pf and pfKey values
        // and the caller's id as openId.
        pf = "qq_m_qq-2001-android-2011-0000";
        pfKey = "pfKey";
        platform = -100;
        openId = strVisitorId;
        isSucLogin = true;
        pay.initMidasPay();
        listener.onLogin(openId, "visitor");
    }

    @Override
    public void logout() {
        // Clears the local flag and notifies the listener after the SDK logout; onLogin's 1003
        // branch and several dialog and wakeup branches route through here.
        WGPlatform.WGLogout();
        isSucLogin = false ;

        listener.onLogout();
    }

    @Override
    public boolean isLogin() {

        return isSucLogin;
    }

    @Override
    public String getUid() {
        return openId;
    }

    /**
     * Entry point for OnLoginNotify: maps the result flag to a listener call and toast text, and
     * for flags 0 and 2005 defers to letUserLogin, which reads the SDK's stored record rather than
     * this ret.
     */
    public void onLogin(LoginRet ret) {
        mTimer.cancel();
        Logger.d("QQ Plugin", "===================  onLogin  ========================");
        Logger.d("QQ Plugin", "ret.flag: " + ret.flag);
        Logger.d("QQ Plugin", "ret.desc: " + ret.desc);
        Logger.d("QQ Plugin", "ret.platform: " + ret.platform);
        Logger.d("QQ Plugin", "IsLogin:" + isLogin());
        String strErrInfo = null;
        switch (ret.flag) {
            // Every branch except 0 and 2005 calls WGLogout; 1001 and 2002 go to onLoginCancel, -2
            // only logs out, and the remaining flags go to onLoginError with the SDK's
            // description.
            case 1002:
            case 2000:
            case 2001:
            case 2004: {
                WGPlatform.WGLogout();
                listener.onLoginError(ret.desc);
                strErrInfo = "登录错误";
                break;
            }
            case 0:
            case 2005: {
                letUserLogin();
                break;
            }
            case 1001: {
                WGPlatform.WGLogout();
                strErrInfo = "您取消了QQ授权";
                listener.onLoginCancel();
                break;
            }
            case 2002: {
                WGPlatform.WGLogout();
                strErrInfo = "登录授权失败";
                listener.onLoginCancel();
                break;
            }
            case 1003: {
                WGPlatform.WGLogout();
                listener.onLoginError(ret.desc);
                strErrInfo = "网络错误, 请重试";
                // logout() additionally clears isSucLogin and fires onLogout after the error has
                // been reported.
                logout();
                break;
            }
            case -2: {
                WGPlatform.WGLogout();
                break;
            }
            default: {
                listener.onLoginError(ret.desc);
                WGPlatform.WGLogout();
                strErrInfo = "登录错误";
                break;
            }
        }

        //自动登录失败时通知
        if (eLoginMode == 1 && ret.flag != 0 && ret.flag != 2005) {
            // For an automatic attempt, every flag other than 0 and 2005, including -2, also
            // reports onAutoAuth(false) with an empty id and type.
            listener.onAutoAuth(false, "", "");
        }

        // The toast is skipped when a session already exists, and for flag -1, which reaches the
        // default branch and so has error text set.
        if (strErrInfo != null && !isLogin()) {
            if (ret.flag != -1) {
                ComponentManager.showToastMessage(strErrInfo);
            }
        }

        // Reset so the next result counts as manual unless a new autoAuth sets 1.
        eLoginMode = 0;

    }

    /**
     * Shared by onLogin and onWakeup: reads the SDK's stored login record and, for flag 0, copies
     * id, pf, pfKey, platform and tokens into the public fields.
     */
    public void letUserLogin() {
        Logger.d("QQ Plugin", "=================== letUserLogin ========================");
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        Logger.d("QQ Plugin", "ELoginMode: " + eLoginMode);
        Logger.d("QQ Plugin", "ret.flag: " + ret.flag);
        Logger.d("QQ Plugin", "ret.desc: " + ret.desc);


        switch (ret.flag) {
            case 0: {

                String strUserType = "";
                openId = ret.open_id;
                pf = ret.pf;
                pfKey = ret.pf_key;
                platform = ret.platform;
                // Token types 1 and 2 fill the QQ access and pay tokens, and for WeChat only type
                // 3 is taken; any other platform leaves the user type empty and the tokens
                // unchanged.
                if (ret.platform == WeGame.QQPLATID) {
                    strUserType = "qq";
                    for (TokenRet tr : ret.token) {
                        switch (tr.type) {
                            case 1:
                                qqAccessToken = tr.value;
                                break;
                            case 2:
                                qqPayToken = tr.value;
                                break;
                        }
                    }
                } else if (ret.platform == WeGame.WXPLATID) {
                    strUserType = "weixin";
                    for (TokenRet tr : ret.token) {
                        switch (tr.type) {
                            case 3:
                                wxAccessToken = tr.value;
                                break;
                        }
                    }
                }


                // Listener and toast fire only for the first applied record; a later refresh such
                // as a 3004 wakeup updates the fields silently.
                if (!isLogin()) {

                    String strTipsInfo = null;
                    if (eLoginMode == 1) { //自动登录

                        // Automatic mode reports through onAutoAuth instead of onLogin.
                        listener.onAutoAuth(true, openId, strUserType);
                        if (ret.platform == WeGame.WXPLATID) {// 微信自动登录
                            strTipsInfo = "正在登录欢乐盖大楼3...";

                        } else {
                            strTipsInfo = "授权成功";

                        }
                    } else {    //手动登录
                        strTipsInfo = "授权成功";
                        listener.onLogin(openId, strUserType);
                    }


                    if (strTipsInfo != null) {
                        ComponentManager.showToastMessage(strTipsInfo);
                    }

                    isSucLogin = true;
                }
                eLoginMode = 0;

                // Payment setup runs for every applied record, including refreshes while already
                // logged in.
                pay.initMidasPay();


            }


            break;

            // Record flags 5001 and 2007 request a fresh WGLogin with no platform; any other flag
            // is ignored without notifying the listener.
            case 5001:
            case 2007: {
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
                break;
            }
        }

    }

    /**
     * Entry point for OnWakeupNotify; the wakeup's platform is stored before branching on its
     * flag.
     */
    public void onWakeup(WakeupRet ret) {
        Logger.d("QQ Plugin", "===============   OnWakeupNotify ==============");
        Logger.d("QQ Plugin", ret.toString() + ":flag:" + ret.flag);
        Logger.d("QQ Plugin", ret.toString() + "desc:" + ret.desc);
        Logger.d("QQ Plugin", ret.toString() + "platform:" + ret.platform);

        Logger.d("QQ Plugin", "Is WeiXin: " + (ret.platform == WeGame.WXPLATID));
        platform = ret.platform;

        // Flags 0 and 3004 both apply the stored record through letUserLogin, while 3002 is only
        // logged.
        if (ret.flag == 0) {
            Logger.d("QQ Plugin", "eFlag_Succ:" + ret.flag);
            letUserLogin();
        } else if (3004 == ret.flag) {
            Logger.d("QQ Plugin", "eFlag_AccountRefresh" + ret.flag);
            letUserLogin();
        } else if (3002 == ret.flag) {
            Logger.d("QQ Plugin", "login success flag:" + ret.flag);
        } else if (ret.flag == 3003) { //异账号
            Logger.d("QQ Plugin", "diff account");
            showDiffLogin(ret);
        } else if (ret.flag == 3001) { //需要登录

            // With no session, flag 3001 logs out and, for a WeChat wakeup only, starts an
            // interactive WeChat login with the timeout; a QQ wakeup stays logged out.
            Logger.d("QQ Plugin", "need login");
            if (!isLogin()) {

                logout();
                if (ret.platform == WeGame.WXPLATID) {

                    eLoginMode = 0;
                    mTimer.start();

                    boolean bWxInstalled = WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
                    if (bWxInstalled) {
                        WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                    } else {
                        WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
                    }
                }

            }

        } else {
            //logout
            Logger.d("QQ Plugin", "logout");
            // Any other flag is treated as a logout.
            logout();
        }


    }

    /**
     * Records the new account's platform and blocks autoAuth until the user answers a dialog that
     * cannot be dismissed without a button.
     */
    public void showDiffLogin(WakeupRet newRet) {

        newPlatform = newRet.platform;
        bIsDiffAccount = true;
        String tipsInfo;
        if (newRet.platform == WeGame.WXPLATID) {
            tipsInfo = "微信帐号与游戏登录的帐号不一致，是否切换帐号";
        } else {
            tipsInfo = "QQ帐号与游戏登录的帐号不一致，是否切换帐号";
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(ComponentManager.getMainActivity());
        builder.setTitle("异账号提示");
        builder.setMessage(tipsInfo);
        builder.setCancelable(false);
        // Keeps the current account via WGSwitchUser(false); only if that returns false does it
        // report a failed auto-auth when one was deferred, or else log out.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        bIsDiffAccount = false;
                        if (!WGPlatform.WGSwitchUser(false)) {
                            if (bIsWaitAutoAuth) {
                                bIsWaitAutoAuth = false;
                                listener.onAutoAuth(false, "", "");
                            } else {
                                logout();
                            }

                        }
                        return;
                    }
                }
        );


        // Switches via WGSwitchUser(true); for WeChat the SDK session is ended and login
        // restarted, at once when an auto-auth was waiting, otherwise by storing next mode 2 so
        // the following autoAuth opens WeChat login.
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        bIsDiffAccount = false;
                        boolean bIsSuccessUser = WGPlatform.WGSwitchUser(true);
                        if (newPlatform == WeGame.WXPLATID) {
                            isSucLogin = false;
                            WGPlatform.WGLogout();

                            if (bIsWaitAutoAuth) {
                                bIsWaitAutoAuth = false;
                                logout();
                                showLoginWithWeixin();


                            } else {

                                setNextLoginMode(2);

                                listener.onLogout();
                            }


                        } else {
                            // For QQ the session ends up marked logged out with onLogout fired; a
                            // deferred auto-auth additionally gets onAutoAuth(false) only when the
                            // switch returned false.
                            if (!bIsWaitAutoAuth) {
                                isSucLogin = false;
                            } else {
                                bIsWaitAutoAuth = false;
                                if (!bIsSuccessUser) {
                                    listener.onAutoAuth(false, "", "");
                                }

                            }


                            isSucLogin = false;
                            listener.onLogout();


                        }

                        // Cleared on every path so a later autoAuth is not treated as deferred.
                        bIsWaitAutoAuth = false;

                        return;
                    }
                }
        );


        builder.show();

    }

    /**
     * Overwrites the private file qq_plugin with the decimal text of mode (2 becomes the single
     * byte '2'), which getNextLoginMode reads back; write errors are only printed.
     */
    public void setNextLoginMode(int mode) {

        try {
            FileOutputStream fout = ComponentManager.getMainActivity().openFileOutput("qq_plugin", Context.MODE_PRIVATE);
            String strMode = String.valueOf(mode);
            byte[] bytes = strMode.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the file does not exist, because FileNotFoundException is an IOException, or
     * when it holds no number.
     * available() sizes the read to the whole file.
     */
    public int getNextLoginMode() {

        int nNextMode = 0;

        try {
            FileInputStream fin = ComponentManager.getMainActivity().openFileInput("qq_plugin");
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String strMode = EncodingUtils.getString(buffer, "UTF-8");

            fin.close();
            nNextMode = Integer.valueOf(strMode);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }

        return nNextMode;

    }
}
