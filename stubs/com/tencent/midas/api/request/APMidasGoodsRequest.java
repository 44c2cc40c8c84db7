package com.tencent.midas.api.request;

/** Stand-in for Midas: one purchase of goods; prodcutId holds the signed goods info. */
public class APMidasGoodsRequest extends APMidasGameRequest {
    public String acctType;
    public String saveValue;
    public String zoneId;
    public int tokenType;
    public String prodcutId;
}
