package com.tencent.midas.api;

/** Stand-in for Midas: how a pay is answered. */
public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse responseInfo);

    void MidasPayNeedLogin();
}
