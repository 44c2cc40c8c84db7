package com.tencent.msdk.api;

/** Stand-in for MSDK: the game's ids. */
public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
