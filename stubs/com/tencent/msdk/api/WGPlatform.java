package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

/**
 * Stand-in for MSDK's sign-in service (not served by any registry). It keeps the observer and one
 * login record. A QQ or Weixin login waits for the app's answer, an Intent whose extras carry the
 * result (flag, desc, platform, open_id, pf, pf_key, access_token, pay_token), handed back through
 * onActivityResult (QQ) or handleCallback (Weixin). With no login waiting, such an Intent is a
 * wake-up. Every call to the observer is posted to the main thread.
 */
public class WGPlatform {
    private static Activity activity = null;
    private static WGPlatformObserver observer = null;
    private static LoginRet record = null;
    private static EPlatform waitingLogin = null;
    private static LoginRet wakeupAccount = null;

    /**
     * Keeps only the activity and ignores baseInfo, whereas MSDK reads the game's QQ and Weixin
     * app ids and keys from it.
     */
    public static void Initialized(Activity gameActivity, MsdkBaseInfo baseInfo) {
        activity = gameActivity;
    }

    public static void WGSetPermission(int permission) {
    }

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity gameActivity) {
    }

    public static boolean wakeUpFromHall(Intent intent) {
        return intent != null && intent.getBooleanExtra("fromHall", false);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleCallback(data);
    }

    public static void handleCallback(Intent intent) {
        if (intent == null || !intent.hasExtra("flag")) {
            return;
        }
        final LoginRet ret = new LoginRet();
        ret.flag = intent.getIntExtra("flag", -1);
        ret.desc = intent.getStringExtra("desc");
        ret.platform = intent.getIntExtra("platform", 0);
        ret.open_id = intent.getStringExtra("open_id");
        ret.pf = intent.getStringExtra("pf");
        ret.pf_key = intent.getStringExtra("pf_key");
        if (ret.platform == WeGame.QQPLATID) {
            ret.token.add(new TokenRet(1, intent.getStringExtra("access_token")));
            ret.token.add(new TokenRet(2, intent.getStringExtra("pay_token")));
        } else if (ret.platform == WeGame.WXPLATID) {
            ret.token.add(new TokenRet(3, intent.getStringExtra("access_token")));
        }
        if (ret.flag == 0) {
            record = ret;
        }
        if (waitingLogin != null) {
            waitingLogin = null;
            notifyLogin(ret);
        } else {
            wakeupAccount = ret;
            final WakeupRet wakeup = new WakeupRet();
            wakeup.flag = ret.flag;
            wakeup.desc = ret.desc;
            wakeup.platform = ret.platform;
            post(new Runnable() {
                public void run() {
                    observer.OnWakeupNotify(wakeup);
                }
            });
        }
    }

    /**
     * ePlatform_None answers at once with the record; QQ and Weixin wait for the app's answer.
     */
    public static void WGLogin(EPlatform platform) {
        // For QQ or Weixin nothing is launched here, unlike MSDK, which opens the QQ or Weixin app
        // to sign in; the observer hears only once handleCallback gets an answer.
        if (platform == EPlatform.ePlatform_None) {
            LoginRet ret = new LoginRet();
            WGGetLoginRecord(ret);
            notifyLogin(ret);
        } else {
            waitingLogin = platform;
        }
    }

    public static void WGQrCodeLogin(EPlatform platform) {
        waitingLogin = platform;
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        ret.flag = -2;
        if (record != null) {
            ret.flag = record.flag;
            ret.desc = record.desc;
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
            ret.token.addAll(record.token);
        }
    }

    public static void WGLogout() {
        record = null;
    }

    /**
     * true: the wake-up's account becomes the record and is reported as a login.
     */
    public static boolean WGSwitchUser(boolean switchToLaunchUser) {
        if (switchToLaunchUser && wakeupAccount != null) {
            wakeupAccount.flag = 0;
            record = wakeupAccount;
            LoginRet ret = new LoginRet();
            WGGetLoginRecord(ret);
            notifyLogin(ret);
            return true;
        }
        return record != null;
    }

    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        try {
            activity.getPackageManager().getPackageInfo(
                    platform == EPlatform.ePlatform_QQ ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void notifyLogin(final LoginRet ret) {
        post(new Runnable() {
            public void run() {
                observer.OnLoginNotify(ret);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
