package com.tencent.midas.api;

/** Stand-in for Midas: a pay's answer (resultCode 0: paid, 2: cancelled). */
public class APMidasResponse {
    public int resultCode;
    public String resultMsg;
    public int payState;
    public int payChannel;
}
