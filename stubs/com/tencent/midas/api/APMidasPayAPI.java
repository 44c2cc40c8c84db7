package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

/**
 * Stand-in for the Midas pay SDK (billing is not rebuilt): a pay without a logged-in player asks
 * for a login; any other pay is answered unpaid (resultCode 2, cancelled), unless a test's own
 * call to answerNextPay set the next answer.
 */
public class APMidasPayAPI {
    private static APMidasResponse nextAnswer = null;

    public static void init(Activity activity) {
    }

    public static void init(Activity activity, APMidasGameRequest request) {
    }

    public static void setEnv(String env) {
    }

    public static void setLogEnable(boolean enable) {
    }

    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    /** For tests only: the answer to the next pay. */
    public static void answerNextPay(APMidasResponse answer) {
        nextAnswer = answer;
    }

    /**
     * Answers at once on the calling thread with no pay screen, unlike Midas, which opens its own
     * pay UI before calling back.
     */
    public static void launchPay(Activity activity, APMidasGoodsRequest request, IAPMidasPayCallBack callBack) {
        Log.i("Midas", "launchPay " + request.prodcutId);
        if (request.openId == null || request.openKey == null) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            answer = new APMidasResponse();
            answer.resultCode = 2;
            answer.resultMsg = "cancelled";
        }
        callBack.MidasPayCallBack(answer);
    }
}
