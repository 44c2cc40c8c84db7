package com.tencent.midas.api.request;

/** Stand-in for Midas: the logged-in player that pays. */
public class APMidasGameRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String pf;
    public String pfKey;
}
