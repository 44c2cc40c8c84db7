package com.tencent.msdk.consts;

/** Stand-in for MSDK: the login platforms. */
public enum EPlatform {
    ePlatform_None, ePlatform_Weixin, ePlatform_QQ
}
