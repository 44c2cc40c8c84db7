/*
 * Exercises the QQ and Weixin login plugin and its Midas payment end to end. The game's calls go
 * in through GameTest.call. The platforms' answers come back as Intents handed to
 * onActivityResult, to onNewIntent or to a new WXEntryActivity. Each login event is read from the
 * reply list as the object the mobileQQInit callback receives. MSDK's login record survives
 * newProcess, so a test can log in, restart the process and check what autoAuth finds.
 */
package com.tencent.tmgp.happymall3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.talveto.component.plugin.mobileqq.MsdkCallback;
import com.talveto.component.plugin.mobileqq.MobileQQImpl;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.happymall3.wxapi.WXEntryActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MobileQQTest extends GameTest {
    /**
     * Platform values for the answer Intents; in the tests QQ answers log in with userType qq and
     * WEIXIN answers with weixin.
     */
    private static final int QQ = 2;
    private static final int WEIXIN = 1;

    /** What the QQ or Weixin app hands back. */
    private static Intent answer(int flag, int platform, String openId) {
        // flag 0 is a successful login with open_id as the uid. The tokens are fixed so a test can
        // check that they were kept.
        return new Intent().putExtra("flag", flag).putExtra("platform", platform).putExtra("open_id", openId)
                .putExtra("pf", "pf").putExtra("pf_key", "pfKey").putExtra("access_token", "access")
                .putExtra("pay_token", "pay");
    }

    /** Starts the program and makes the game's first calls. */
    private void startGame(Intent launch) throws Exception {
        start(launch);
        call("componentSync", "{}");
        // componentSync comes first, as the game does it, so the plugins are initialised;
        // mobileQQInit then stores the callback every later event goes to.
        call("mobileQQInit", "{}");
    }

    private void startGame() throws Exception {
        startGame(new Intent(Intent.ACTION_MAIN));
    }

    private JSONObject qqLogin(int flag, String openId) throws Exception {
        call("mobileQQLoginWithQQ", "{}");
        // resultCode -1 is Activity.RESULT_OK; the QQ answer arrives as this activity result.
        activity.onActivityResult(1, -1, answer(flag, QQ, openId));
        idle();
        return lastReply();
    }

    private JSONObject weixinAnswer(int flag, String openId) {
        // Weixin answers arrive by creating WXEntryActivity with the answer Intent; create() is
        // enough for the plugin to see the result.
        Robolectric.buildActivity(WXEntryActivity.class, answer(flag, WEIXIN, openId)).create();
        idle();
        return lastReply();
    }

    /** The flag of MSDK's login record: -2 when there is none. */
    private static int recordFlag() {
        LoginRet record = new LoginRet();
        WGPlatform.WGGetLoginRecord(record);
        return record.flag;
    }

    private static String event(JSONObject reply) throws Exception {
        // optString turns a missing uid or userType into an empty string, so a logout reads
        // "logout" followed by two spaces.
        return reply.getString("event") + " " + reply.optString("uid") + " " + reply.optString("userType");
    }

    @Test
    public void initHandsTheLaunchIntentToMsdk() throws Exception {
        startGame(answer(0, QQ, "hall").putExtra("fromHall", true));
        // Only componentSync's reply: a launch marked fromHall produces no login event.
        assertEquals(1, replies.size());

        newProcess();
        // Without fromHall, the launch Intent's QQ answer logs the game in at start-up.
        startGame(answer(0, QQ, "woken"));
        assertEquals("login woken qq", event(lastReply()));
    }

    @Test
    public void autoAuthUsesTheStoredRecord() throws Exception {
        startGame();
        // No record is stored yet, so autoAuth reports failure with no uid or userType.
        assertEquals("autoAuth  ", event(call("mobileQQAutoAuth", "{}")));
        assertEquals("false", lastReply().getString("isSuccess"));
        // Leaves a QQ record for the next process.
        qqLogin(0, "q1");

        newProcess();
        startGame();
        // The record outlives newProcess, so autoAuth in the new process logs in as q1.
        assertEquals("autoAuth q1 qq", event(call("mobileQQAutoAuth", "{}")));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        // Next-login mode 2 forces one Weixin login, here by QR code.
        newProcess();
        startGame();
        // The plugin's mode file holds the next-login mode as text.
        try (FileOutputStream out = activity.openFileOutput("qq_plugin", 0)) {
            out.write("2".getBytes());
        }
        call("mobileQQAutoAuth", "{}");
        // This autoAuth event comes from the Weixin answer, not from the call.
        assertEquals("autoAuth w1 weixin", event(weixinAnswer(0, "w1")));
        // The mode goes back to 0 afterwards, so the forced Weixin login happens once.
        assertEquals(0, MsdkCallback.qqImpl.getNextLoginMode());

        // A mode file with no number in it counts as no stored mode.
        newProcess();
        startGame();
        // An empty mode file; autoAuth then uses the Weixin record w1 left by the login above.
        activity.openFileOutput("qq_plugin", 0).close();
        assertEquals("autoAuth w1 weixin", event(call("mobileQQAutoAuth", "{}")));
    }

    @Test
    public void qqLoginKeepsTheTokens() throws Exception {
        startGame();
        assertEquals("login q1 qq", event(qqLogin(0, "q1")));
        MobileQQImpl user = MsdkCallback.qqImpl;
        // The QQ tokens and the pf values from the answer Intent are kept on the plugin's
        // MobileQQImpl.
        assertEquals("access pay pf pfKey", user.qqAccessToken + " " + user.qqPayToken + " " + user.pf + " " + user.pfKey);
    }

    @Test
    public void qqLoginFailures() throws Exception {
        startGame();
        // flag 1001 ends in loginCancel with a toast and 1002 in loginError; neither carries a
        // uid.
        assertEquals("loginCancel  ", event(qqLogin(1001, null)));
        assertEquals("您取消了QQ授权", ShadowToast.getTextOfLatestToast());
        assertEquals("loginError  ", event(qqLogin(1002, null)));

        // No answer in 30 s: an error, and MSDK's record is dropped.
        qqLogin(0, "q1");
        // A second QQ login that never gets an answer.
        call("mobileQQLoginWithQQ", "{}");
        // 31 s moves the looper clock just past the 30 s limit, so the timeout task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("loginError  ", event(lastReply()));
        assertEquals("登录错误", ShadowToast.getTextOfLatestToast());
        // The timeout also removes the q1 record from the earlier login.
        assertEquals(-2, recordFlag());
    }

    @Test
    public void weixinLoginAnswersThroughWXEntryActivity() throws Exception {
        startGame();
        call("mobileQQLoginWithWeixin", "{}");
        assertEquals("login w1 weixin", event(weixinAnswer(0, "w1")));
        // The Weixin token is kept in its own field, apart from the QQ tokens.
        assertEquals("access", MsdkCallback.qqImpl.wxAccessToken);
    }

    @Test
    public void visitorLogin() throws Exception {
        startGame();
        // A visitor login answers at once: its login event is the call's last reply, with
        // visitorId as the uid.
        assertEquals("login v1 visitor", event(call("mobileQQLoginWithVisitor", "{\"visitorId\":\"v1\"}")));
        assertEquals("true", call("mobileQQIsLogin", "{}").getString("isLogin"));
        assertEquals("v1", call("mobileQQGetUid", "{}").getString("uid"));
        // Logout sends a logout event, after which isLogin turns false.
        assertEquals("logout  ", event(call("mobileQQLogout", "{}")));
        assertEquals("false", call("mobileQQIsLogin", "{}").getString("isLogin"));
    }

    @Test
    public void wakeUps() throws Exception {
        startGame();
        // Wake-ups come through onNewIntent: a flag-0 QQ answer logs in as q1.
        activity.onNewIntent(answer(0, QQ, "q1"));
        idle();
        assertEquals("login q1 qq", event(lastReply()));

        // Flag 77 logs the game out.
        activity.onNewIntent(answer(77, QQ, null));
        idle();
        assertEquals("logout  ", event(lastReply()));

        // 3001: a Weixin login is needed.
        activity.onNewIntent(answer(3001, WEIXIN, null));
        idle();
        assertEquals("logout  ", event(lastReply()));
        // After that logout, a Weixin answer through WXEntryActivity logs in as w1.
        assertEquals("login w1 weixin", event(weixinAnswer(0, "w1")));
    }

    @Test
    public void diffAccountDialog() throws Exception {
        startGame();
        // Keep: with no record to keep, the game is logged out.
        activity.onNewIntent(answer(3003, QQ, "other"));
        idle();
        // Flag 3003 shows a dialog. The positive button keeps the current account, and with none
        // stored the game ends logged out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("logout  ", event(lastReply()));

        // Switch to a Weixin account: the next autoAuth logs in with Weixin.
        activity.onNewIntent(answer(3003, WEIXIN, "other"));
        idle();
        // The neutral button takes the new account: the game is logged out, the record is cleared
        // and the next-login mode is set to 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("logout  ", event(lastReply()));
        assertEquals(2, MsdkCallback.qqImpl.getNextLoginMode());
        assertEquals(-2, recordFlag());
    }

    @Test
    public void payGoesThroughMidas() throws Exception {
        startGame();
        // Paying while logged out sends a logout event instead of a pay reply.
        assertEquals("logout  ", event(call("pay", "{\"tradeId\":\"t0\"}")));

        qqLogin(0, "q1");
        String pay = "{\"productId\":\"p1\",\"productName\":\"Gold\",\"price\":6,\"count\":1,\"tradeId\":\"t1\"}";
        // With no answer queued, Midas cancels: the reply has isSuccess false and the tradeId t1
        // as extMsg.
        assertEquals("{\"isSuccess\":\"false\",\"msg\":\"cancelled\",\"extMsg\":\"t1\"}", call("pay", pay).toString());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The third Midas log line holds the goods info; each listed part must appear somewhere in
        // it.
        String goods = ShadowLog.getLogsForTag("Midas").get(2).msg;
        for (String part : new String[] {"payitem=p1*60*1", "appmode=1", "goodsmeta=Gold*Gold1", "app_metadata=t1",
                "sig=d1f147ae3c2cc3e77f98e59bc7e525146211c84d"}) {
            assertTrue(goods, goods.contains(part));
        }

        APMidasResponse paid = new APMidasResponse();
        paid.resultMsg = "paid";
        // Queues the answer for the next pay, so the same order now succeeds.
        APMidasPayAPI.answerNextPay(paid);
        assertEquals("true", call("pay", pay).getString("isSuccess"));
    }

    @Test
    public void backKeyStopsMsdkAndFinishes() throws Exception {
        startGame();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the QQ plugin configured, Back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
