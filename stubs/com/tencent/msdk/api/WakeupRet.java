package com.tencent.msdk.api;

/** Stand-in for MSDK: the game woken up by the QQ or Weixin app. */
public class WakeupRet {
    public int flag;
    public String desc;
    public int platform;
}
